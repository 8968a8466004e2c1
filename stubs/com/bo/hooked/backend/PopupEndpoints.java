/*
 * Popup endpoints of the backend stand-in: the popups a user (or, before login, a device) has
 * pending under a page or popup code, each served once and then counted as seen; the mining-lucky
 * reward, paid for a served lucky popup once its rewarded ad has paid out; and the notice file of
 * each language (GET /notice/{lang}/notice.json, a plain file without the envelope). Tests and
 * other endpoints add popups and notices through of(server).
 */
package com.bo.hooked.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PopupEndpoints {

    /** Templates the app knows (PopupRegistry). */
    public static final String TEMPLATE_BIG_IMAGE = "101";
    public static final String TEMPLATE_MINING_LUCKY = "201";
    public static final String TEMPLATE_MINING_KEY = "202";

    /** The mining-lucky reward when its popup names none: 5 coins. */
    public static final long DEFAULT_LUCKY_REWARD_UNITS = 5 * BackendServer.GOLD_SCALE;

    private static final Map<BackendServer, PopupEndpoints> byServer = new ConcurrentHashMap<>();

    /** One popup: its code (page or popup code), id, template and the template's data. */
    public static final class Popup {
        public final String code;
        public final String id;
        public final String template;
        public final Map<String, Object> data;

        Popup(String code, String id, String template, Map<String, Object> data) {
            this.code = code;
            this.id = id;
            this.template = template;
            this.data = data;
        }
    }

    private final AtomicLong nextId = new AtomicLong(1);
    /** owner -> code -> popups not yet served, in order. */
    private final Map<String, Map<String, List<Popup>>> pending = new ConcurrentHashMap<>();
    /** owner|popupCode -> the served mining-lucky popup not yet claimed. */
    private final Map<String, Popup> luckyServed = new ConcurrentHashMap<>();
    /** userId|adCode|day -> lucky rewards claimed with that ad. */
    private final Map<String, Integer> luckyClaimed = new ConcurrentHashMap<>();
    /** language -> the notice file's content. */
    private final Map<String, Map<String, Object>> notices = new ConcurrentHashMap<>();
    private final BackendServer server;

    private PopupEndpoints(BackendServer server) {
        this.server = server;
    }

    /** The popup endpoints of a server. */
    public static PopupEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    static void install(final BackendServer server) {
        final PopupEndpoints popups = new PopupEndpoints(server);
        byServer.put(server, popups);
        server.route("/hooked-popups/popups/getPop", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return popups.serve(request, request.param("pageCode"));
            }
        });
        server.route("/hooked-mining/home/getPopData", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return popups.serve(request, request.param("popupCode"));
            }
        });
        server.route("/hooked-mining/home/miningLucky", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return popups.claimLucky(request);
            }
        });
        for (final String language : new String[]{"en", "in", "pt"}) {
            server.route("/notice/" + language + "/notice.json", new BackendServer.Endpoint() {
                @Override
                public BackendServer.Reply handle(BackendServer.Request request) {
                    return BackendServer.file(popups.notices.get(language));
                }
            });
        }
    }

    /** The owner key of a logged-in user. */
    public static String userOwner(String userId) {
        return "user:" + userId;
    }

    /** The owner key of a device without a session. */
    public static String deviceOwner(String deviceId) {
        return "device:" + deviceId;
    }

    /** Adds a popup the owner will be shown under code; returns its id. */
    public String addPopup(String owner, String code, String template, Map<String, Object> data) {
        Popup popup = new Popup(code, String.valueOf(nextId.getAndIncrement()), template,
                data == null ? new LinkedHashMap<String, Object>() : data);
        synchronized (pending) {
            Map<String, List<Popup>> codes = pending.get(owner);
            if (codes == null) {
                codes = new ConcurrentHashMap<>();
                pending.put(owner, codes);
            }
            List<Popup> list = codes.get(code);
            if (list == null) {
                list = new ArrayList<>();
                codes.put(code, list);
            }
            list.add(popup);
        }
        return popup.id;
    }

    /** Popups the owner has not been served yet under code. */
    public int pendingCount(String owner, String code) {
        synchronized (pending) {
            Map<String, List<Popup>> codes = pending.get(owner);
            List<Popup> list = codes == null ? null : codes.get(code);
            return list == null ? 0 : list.size();
        }
    }

    /** Sets (or with null removes) the notice file of a language ("en", "in", "pt"). */
    public void setNotice(String language, Map<String, Object> notice) {
        if (notice == null) {
            notices.remove(language);
        } else {
            notices.put(language, notice);
        }
    }

    /** The first pending popup of the code, now seen; no data when none is pending. */
    private BackendServer.Reply serve(BackendServer.Request request, String code) {
        if (code.isEmpty()) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "code expected");
        }
        String owner = owner(request);
        if (owner == null) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "device unknown");
        }
        Popup popup = null;
        synchronized (pending) {
            Map<String, List<Popup>> codes = pending.get(owner);
            List<Popup> list = codes == null ? null : codes.get(code);
            if (list != null && !list.isEmpty()) {
                popup = list.remove(0);
            }
        }
        if (popup == null) {
            return BackendServer.ok(null);
        }
        if (TEMPLATE_MINING_LUCKY.equals(popup.template)) {
            luckyServed.put(owner + "|" + popup.code, popup);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", popup.code);
        bean.put("id", popup.id);
        bean.put("template", popup.template);
        bean.put("data", popup.data);
        return BackendServer.ok(bean);
    }

    /**
     * Pays the reward of a served mining-lucky popup, once, and only when its ad (adCode) has paid
     * out a reward today that no lucky claim has used yet.
     */
    private synchronized BackendServer.Reply claimLucky(BackendServer.Request request) {
        if (request.user == null) {
            return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
        }
        String adCode = request.param("adCode");
        String key = userOwner(request.user.userId) + "|" + request.param("popupCode");
        Popup popup = luckyServed.get(key);
        if (popup == null || !adCode.equals(String.valueOf(popup.data.get("adCode")))) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "no lucky popup for this ad");
        }
        String claimKey = request.user.userId + "|" + adCode + "|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Integer claimed = luckyClaimed.get(claimKey);
        int used = claimed == null ? 0 : claimed;
        if (AdEndpoints.of(server).rewardedToday(request.user.userId, adCode) <= used) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "the ad has not been watched");
        }
        luckyServed.remove(key);
        luckyClaimed.put(claimKey, used + 1);
        long units = DEFAULT_LUCKY_REWARD_UNITS;
        Object amount = popup.data.get("rewardUnits");
        if (amount instanceof Number) {
            units = ((Number) amount).longValue();
        }
        long balance = request.user.gold.addAndGet(units);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("reward", BackendServer.coin(units));
        data.put("hookeBalance", BackendServer.coin(balance));
        return BackendServer.ok(data);
    }

    private static String owner(BackendServer.Request request) {
        if (request.user != null) {
            return userOwner(request.user.userId);
        }
        String deviceId = request.header("deviceId");
        return deviceId.isEmpty() ? null : deviceOwner(deviceId);
    }
}
