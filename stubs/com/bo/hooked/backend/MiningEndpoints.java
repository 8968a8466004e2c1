/*
 * Mining endpoints of the backend stand-in: the mining page (init), tap submits, the wallet's gold
 * and the tap surprise. Per user: a mining session (start time, coins credited this session against
 * the car's limit, then a cool-down), taps counted against the tap-check step (a captcha is asked
 * each time the taps since the last check reach it), and every coin credited to the user's wallet.
 */
package com.bo.hooked.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MiningEndpoints {

    private static final Map<BackendServer, MiningEndpoints> byServer = new ConcurrentHashMap<>();

    /** Coins a second while mining; tests may change it (0 keeps balances still between taps). */
    public volatile long efficiency = 1;
    /** Coins a tap. */
    public volatile long tapCoins = 1;
    /** Boost multiplier of taps sent with status "1". */
    public volatile long accelerate = 2;
    /** Coins one session may credit (the car's limit). */
    public volatile long limit = 500;
    /** Taps the app collects before it submits them. */
    public volatile int tapSubmit = 5;
    /** Taps between two checks: reaching it asks for a captcha. */
    public volatile int tapAccumulate = 100;
    /** Seconds before a full car may start a new session. */
    public volatile int coolDownSeconds = 3600;
    /** Coins the surprise gives; one surprise an hour per user. */
    public volatile long surpriseCoins = 5;

    /** One user's mining state. */
    public static final class Session {
        public volatile long startTime;
        /** Seconds of mining already credited. */
        public volatile long creditedSeconds;
        public volatile long rewardUnits;
        public volatile long minedUnits;
        public volatile long fullAt;
        public volatile int taps;
        public volatile int tapsSinceCheck;
        public volatile long lastSurprise;
    }

    private final BackendServer server;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private MiningEndpoints(BackendServer server) {
        this.server = server;
    }

    /** The mining endpoints of a server. */
    public static MiningEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    public Session session(BackendServer.User user) {
        Session session = sessions.get(user.userId);
        if (session == null) {
            session = new Session();
            sessions.put(user.userId, session);
        }
        return session;
    }

    static void install(final BackendServer server) {
        final MiningEndpoints mining = new MiningEndpoints(server);
        byServer.put(server, mining);
        server.route("/hooked-mining/home/init", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("miningConfig", mining.config(request));
                data.put("miningResp", mining.info(request.user, null));
                data.put("bubbleContent", "Tap to mine");
                data.put("buttonContent", "Tap");
                // The invite and airdrop cards come from the mining page's card endpoints.
                data.putAll(MiningPageEndpoints.cards(server, request));
                return BackendServer.ok(data);
            }
        });
        server.route("/hooked-mining/home/tapSubmit", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return mining.tapSubmit(request);
            }
        });
        server.route("/hooked-wallet/wallet/getGold", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                synchronized (mining) {
                    mining.accrue(request.user, System.currentTimeMillis());
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("goldBalance", BackendServer.coin(request.user.gold.get()));
                data.put("cashBalance", BackendServer.coin(request.user.peso.get()));
                return BackendServer.ok(data);
            }
        });
        server.route("/hooked-mining/home/sur", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return mining.surprise(request);
            }
        });
    }

    private Map<String, Object> config(BackendServer.Request request) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("accelerate", String.valueOf(accelerate));
        config.put("capacityLogo", request.baseUrl() + "static/mining/car.png");
        config.put("efficiency", String.valueOf(efficiency));
        config.put("efficiencyLogo", request.baseUrl() + "static/mining/speed.png");
        config.put("gemCountDown", "30");
        config.put("gemLimit", "3");
        config.put("limit", wholeCoins(limit * BackendServer.GOLD_SCALE));
        config.put("miningImgUrl", "");
        config.put("tap", String.valueOf(tapCoins));
        config.put("tapAccumulate", String.valueOf(tapAccumulate));
        config.put("tapCountDown", "5");
        config.put("tapSubmit", String.valueOf(tapSubmit));
        config.put("toolsTitle", "Toolbox");
        return config;
    }

    /** Credits the seconds mined since the last credit, up to the limit; a full car ends the session. */
    private void accrue(BackendServer.User user, long now) {
        Session session = session(user);
        if (session.startTime == 0) {
            return;
        }
        long seconds = (now - session.startTime) / 1000;
        credit(user, session, (seconds - session.creditedSeconds) * efficiency * BackendServer.GOLD_SCALE, now);
        session.creditedSeconds = seconds;
    }

    /** Credits units to the session and the wallet, never past the limit. */
    private long credit(BackendServer.User user, Session session, long units, long now) {
        long room = limit * BackendServer.GOLD_SCALE - session.rewardUnits;
        long credited = Math.max(0, Math.min(units, room));
        session.rewardUnits += credited;
        session.minedUnits += credited;
        user.gold.addAndGet(credited);
        if (session.startTime != 0 && session.rewardUnits >= limit * BackendServer.GOLD_SCALE) {
            session.startTime = 0;
            session.fullAt = now;
        }
        return credited;
    }

    private int coolDownLeft(Session session, long now) {
        if (session.fullAt == 0) {
            return 0;
        }
        long left = coolDownSeconds - (now - session.fullAt) / 1000;
        return (int) Math.max(0, left);
    }

    private synchronized BackendServer.Reply tapSubmit(BackendServer.Request request) {
        if (request.user == null) {
            return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
        }
        int count;
        try {
            count = Integer.parseInt(request.param("tapCount"));
        } catch (NumberFormatException e) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "tapCount expected");
        }
        if (count <= 0) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "tapCount expected");
        }
        long now = System.currentTimeMillis();
        Session session = session(request.user);
        accrue(request.user, now);
        boolean starting = session.startTime == 0 && coolDownLeft(session, now) == 0;
        if (starting) {
            // A tap starts a new session once the cool-down of the last one is over; the taps
            // that start it earn nothing, as in the app.
            session.startTime = now;
            session.creditedSeconds = 0;
            session.rewardUnits = 0;
            session.fullAt = 0;
        }
        if (session.startTime != 0) {
            session.taps += count;
            session.tapsSinceCheck += count;
            if (!starting) {
                long multiplier = "1".equals(request.param("status")) ? accelerate : 1;
                credit(request.user, session, count * tapCoins * multiplier * BackendServer.GOLD_SCALE, now);
            }
        }
        Map<String, Object> verify = null;
        if (session.tapsSinceCheck >= tapAccumulate) {
            session.tapsSinceCheck = 0;
            verify = new LinkedHashMap<>();
            verify.put("isNeedVerify", "1");
            verify.put("timeOut", "30");
        }
        return BackendServer.ok(info(request.user, verify));
    }

    /** The user's mining info, the session accrued to now. */
    synchronized Map<String, Object> info(BackendServer.User user, Map<String, Object> tapVerify) {
        long now = System.currentTimeMillis();
        accrue(user, now);
        Session session = session(user);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("accelerateCountDown", "0");
        info.put("accelerateMaxCountDown", "0");
        info.put("acquireGemCountDown", new ArrayList<String>());
        info.put("countDown", String.valueOf(coolDownLeft(session, now)));
        info.put("gemCount", "0");
        info.put("startTime", session.startTime == 0 ? "" : String.valueOf(session.startTime));
        info.put("hooke", BackendServer.coin(session.minedUnits));
        info.put("lastTime", String.valueOf(now));
        info.put("popupCode", "");
        Map<String, Object> progress = new LinkedHashMap<>();
        progress.put("current", String.valueOf(session.startTime == 0 ? 0 : (now - session.startTime) / 1000));
        progress.put("max", String.valueOf(efficiency > 0 ? limit / efficiency : limit));
        info.put("progressBar", progress);
        info.put("reward", wholeCoins(session.rewardUnits));
        info.put("serverTime", String.valueOf(now));
        info.put("sign", "");
        info.put("tapCount", String.valueOf(session.tapsSinceCheck));
        info.put("tapVerify", tapVerify);
        return info;
    }

    /** {amount, showAmount} in whole coins: the app reads the car's limit and reward as integers. */
    private static Map<String, Object> wholeCoins(long units) {
        Map<String, Object> coin = new LinkedHashMap<>();
        coin.put("amount", String.valueOf(units / BackendServer.GOLD_SCALE));
        coin.put("showAmount", String.valueOf(units / BackendServer.GOLD_SCALE));
        return coin;
    }

    /** A surprise: coins into the wallet, at most one an hour per user. */
    private synchronized BackendServer.Reply surprise(BackendServer.Request request) {
        if (request.user == null) {
            return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
        }
        Session session = session(request.user);
        long now = System.currentTimeMillis();
        if (session.lastSurprise != 0 && now - session.lastSurprise < 60 * 60 * 1000L) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "no surprise now");
        }
        session.lastSurprise = now;
        request.user.gold.addAndGet(surpriseCoins * BackendServer.GOLD_SCALE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imgUrl", request.baseUrl() + "static/surprise/" + request.param("index") + ".png");
        data.put("btnUrl", "");
        data.put("toast", "+" + surpriseCoins + " coins");
        return BackendServer.ok(data);
    }
}
