/*
 * Ad endpoints of the backend stand-in: a placement's ad config (its ad units) and the reward of
 * a watched rewarded video, from placements and per-user daily reward counts held in memory.
 * A placement the app asks for first gets one APPLOVIN unit whose id is made from its code;
 * tests may change it through of(server).
 */
package com.bo.hooked.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdEndpoints {

    /** Reward of one watched video, in 1/GOLD_SCALE coin units, and videos rewarded a day. */
    public static final long DEFAULT_REWARD_UNITS = 10 * BackendServer.GOLD_SCALE;
    public static final int DEFAULT_DAILY_LIMIT = 20;

    private static final Map<BackendServer, AdEndpoints> byServer = new ConcurrentHashMap<>();

    /** One ad placement: on or off, its ad units (channel, id), its reward and daily limit. */
    public static final class Placement {
        public final String code;
        public volatile boolean enabled = true;
        public final List<String[]> units = new ArrayList<>();
        public volatile long rewardUnits = DEFAULT_REWARD_UNITS;
        public volatile int dailyLimit = DEFAULT_DAILY_LIMIT;

        Placement(String code) {
            this.code = code;
        }
    }

    private final Map<String, Placement> placements = new ConcurrentHashMap<>();
    /** userId|code|day -> videos rewarded. */
    private final Map<String, Integer> rewarded = new ConcurrentHashMap<>();

    private AdEndpoints() {
    }

    /** The ad endpoints of a server. */
    public static AdEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    static void install(final BackendServer server) {
        final AdEndpoints ads = new AdEndpoints();
        byServer.put(server, ads);
        server.route("/hooked-advert/ad/config", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                String code = request.param("code");
                if (code.isEmpty()) {
                    return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "code expected");
                }
                return BackendServer.ok(ads.config(ads.placement(code)));
            }
        });
        server.route("/hooked-advert/ad/reward", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return ads.reward(request);
            }
        });
    }

    /** The placement of a code, made with its default unit on first use. */
    public Placement placement(String code) {
        Placement placement = placements.get(code);
        if (placement == null) {
            placement = new Placement(code);
            placement.units.add(new String[]{"APPLOVIN", String.format("%016x", (long) code.hashCode() & 0xffffffffL | 0xad00000000L)});
            Placement old = placements.putIfAbsent(code, placement);
            if (old != null) {
                placement = old;
            }
        }
        return placement;
    }

    /** Videos of a placement rewarded to a user today. */
    public int rewardedToday(String userId, String code) {
        Integer count = rewarded.get(key(userId, code));
        return count == null ? 0 : count;
    }

    private Map<String, Object> config(Placement placement) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("code", placement.code);
        config.put("status", placement.enabled ? "1" : "0");
        config.put("extra", null);
        List<Map<String, Object>> ids = new ArrayList<>();
        synchronized (placement.units) {
            for (String[] unit : placement.units) {
                Map<String, Object> id = new LinkedHashMap<>();
                id.put("channel", unit[0]);
                id.put("id", unit[1]);
                ids.add(id);
            }
        }
        config.put("ids", ids);
        return config;
    }

    private synchronized BackendServer.Reply reward(BackendServer.Request request) {
        if (request.user == null) {
            return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
        }
        String code = request.param("code");
        Placement placement = placements.get(code);
        if (placement == null || !placement.enabled) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "no such ad placement");
        }
        int count = rewardedToday(request.user.userId, code);
        if (count >= placement.dailyLimit) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "reward limit reached");
        }
        rewarded.put(key(request.user.userId, code), count + 1);
        long balance = request.user.gold.addAndGet(placement.rewardUnits);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        data.put("reward", BackendServer.coin(placement.rewardUnits));
        data.put("balance", BackendServer.coin(balance));
        data.put("count", count + 1);
        data.put("limit", placement.dailyLimit);
        return BackendServer.ok(data);
    }

    private static String key(String userId, String code) {
        return userId + "|" + code + "|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
