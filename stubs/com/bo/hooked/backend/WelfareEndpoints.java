/*
 * Welfare endpoints of the backend stand-in: the 7-day sign-in (list, sign, double by video), the
 * video debris card, the game banner, the reward of each and the floating reward box, from
 * per-user state held in memory. A sign-in streak that misses a day, or that completed its 7 days,
 * starts a new period on the next sign.
 */
package com.bo.hooked.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WelfareEndpoints {

    /** Coins of sign-in days 1 to 7. */
    public static final int[] SIGN_COINS = {10, 20, 30, 40, 50, 60, 100};
    /** Videos that complete the debris card, and the cash of a completed card in 1/GOLD_SCALE units. */
    public static final int DEBRIS_STEPS = 4;
    public static final long CARD_CASH_UNITS = 50;
    public static final int GAME_COINS = 20;
    public static final int BOX_COINS = 50;

    public static final String CODE_DOUBLE_SIGN = "DoubleSignVideoAd";
    public static final String CODE_DEBRIS_VIDEO = "GameVideoAd";
    public static final String CODE_GAME_DOUBLE = "GameDoubleRewardVideoAd";

    private static final Map<BackendServer, WelfareEndpoints> byServer = new ConcurrentHashMap<>();

    /** Seconds from a user's first visit until the reward box opens. */
    public volatile int boxWaitSeconds = 30 * 60;

    /** One user's welfare state. */
    public static final class State {
        public int period = 1;
        public int signedDays;
        public LocalDate lastSign;
        public LocalDate doubled;
        public int debrisStep;
        public LocalDate gameReceived;
        public long boxOpenAt;
    }

    private final Map<String, State> states = new ConcurrentHashMap<>();

    private WelfareEndpoints() {
    }

    /** The welfare endpoints of a server. */
    public static WelfareEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    static void install(final BackendServer server) {
        final WelfareEndpoints welfare = new WelfareEndpoints();
        byServer.put(server, welfare);
        server.route("/hooked-activity/welfare/signs", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(welfare.signs(welfare.state(request.user.userId)));
            }
        });
        server.route("/hooked-activity/welfare/cards", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(welfare.card(welfare.state(request.user.userId)));
            }
        });
        server.route("/hooked-activity/welfare/games", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(welfare.game(welfare.state(request.user.userId), request.baseUrl()));
            }
        });
        server.route("/hooked-activity/welfare/receive", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return welfare.receive(request);
            }
        });
        server.route("/hooked-activity/box/entrance", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(welfare.box(welfare.state(request.user.userId), request.baseUrl()));
            }
        });
    }

    /** A user's state, made on first use. */
    public State state(String userId) {
        State state = states.get(userId);
        if (state == null) {
            state = new State();
            State old = states.putIfAbsent(userId, state);
            if (old != null) {
                state = old;
            }
        }
        return state;
    }

    /** Starts a new period when the streak was broken or completed before today. */
    private static void roll(State state, LocalDate today) {
        if (state.lastSign == null || state.lastSign.equals(today)) {
            return;
        }
        if (state.signedDays >= SIGN_COINS.length || state.lastSign.isBefore(today.minusDays(1))) {
            state.period++;
            state.signedDays = 0;
        }
    }

    private synchronized Map<String, Object> signs(State state) {
        LocalDate today = LocalDate.now();
        roll(state, today);
        boolean signedToday = today.equals(state.lastSign);
        List<Map<String, Object>> signs = new ArrayList<>();
        for (int day = 1; day <= SIGN_COINS.length; day++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("day", String.valueOf(day));
            item.put("period", String.valueOf(state.period));
            item.put("title", "Day " + day);
            item.put("coins", String.valueOf(SIGN_COINS[day - 1]));
            item.put("img", "");
            String status = day <= state.signedDays ? "1" : "0";
            item.put("receive_status", status);
            item.put("sign_status", status);
            signs.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("btn_status", signedToday ? "2" : "1");
        data.put("btn_title", signedToday ? "Signed in today" : "Sign in");
        data.put("curr_days", String.valueOf(signedToday ? state.signedDays : state.signedDays + 1));
        data.put("left_img", "");
        data.put("left_title", "7-day sign-in");
        data.put("right_title", "Signed " + state.signedDays + "/" + SIGN_COINS.length);
        data.put("signs", signs);
        return data;
    }

    private synchronized Map<String, Object> card(State state) {
        boolean complete = state.debrisStep >= DEBRIS_STEPS;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("btn_status", complete ? "1" : "0");
        data.put("btn_title", complete ? "Claim cash" : "Watch a video");
        data.put("curr_status", complete ? "1" : "0");
        data.put("curr_step", String.valueOf(state.debrisStep));
        data.put("img", "");
        data.put("left_img", "");
        data.put("left_title", "Collect " + DEBRIS_STEPS + " debris for cash");
        data.put("left_top_img", "");
        data.put("right_mint_img", "");
        data.put("withdraw", BackendServer.coin(CARD_CASH_UNITS).get("amount"));
        return data;
    }

    private synchronized Map<String, Object> game(State state, String baseUrl) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", "Play games");
        data.put("url", baseUrl + "welfare/game.html");
        data.put("left_img", "");
        data.put("coins", String.valueOf(GAME_COINS));
        data.put("receive_status", LocalDate.now().equals(state.gameReceived) ? "1" : "0");
        return data;
    }

    private synchronized Map<String, Object> box(State state, String baseUrl) {
        long now = System.currentTimeMillis();
        if (state.boxOpenAt == 0) {
            state.boxOpenAt = now + boxWaitSeconds * 1000L;
        }
        long left = Math.max(0, (state.boxOpenAt - now + 999) / 1000);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coins", String.valueOf(BOX_COINS));
        data.put("img", baseUrl + "welfare/box.json");
        data.put("left_time", String.valueOf(left));
        return data;
    }

    private synchronized BackendServer.Reply receive(BackendServer.Request request) {
        if (request.user == null) {
            return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
        }
        State state = state(request.user.userId);
        String type = request.param("activity_type");
        String code = request.param("code");
        if ("1".equals(type)) {
            return sign(request.user, state, request.param("day"), request.param("period"), code);
        }
        if ("2".equals(type)) {
            return debris(request.user, state, code);
        }
        if ("3".equals(type) && CODE_GAME_DOUBLE.equals(code)) {
            if (LocalDate.now().equals(state.gameReceived)) {
                return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "game reward already received today");
            }
            state.gameReceived = LocalDate.now();
            request.user.gold.addAndGet(GAME_COINS * BackendServer.GOLD_SCALE);
            return BackendServer.ok(reward("Game reward", String.valueOf(GAME_COINS), "", "3"));
        }
        return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "unknown reward");
    }

    /** Signs today (no code) or doubles today's sign after its video (DoubleSignVideoAd). */
    private BackendServer.Reply sign(BackendServer.User user, State state, String day, String period, String code) {
        LocalDate today = LocalDate.now();
        roll(state, today);
        boolean signedToday = today.equals(state.lastSign);
        if (!String.valueOf(state.period).equals(period)) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "sign period is over");
        }
        if (code.isEmpty()) {
            if (signedToday) {
                return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "already signed in today");
            }
            if (!String.valueOf(state.signedDays + 1).equals(day)) {
                return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "not today's sign-in day");
            }
            state.signedDays++;
            state.lastSign = today;
            int coins = SIGN_COINS[state.signedDays - 1];
            user.gold.addAndGet(coins * BackendServer.GOLD_SCALE);
            Map<String, Object> reward = reward("Signed in", String.valueOf(coins), "video", "1");
            reward.put("btn_title", "Double it");
            reward.put("sub_title", "Watch a video to double the reward");
            return BackendServer.ok(reward);
        }
        if (!CODE_DOUBLE_SIGN.equals(code)) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "unknown reward code");
        }
        if (!signedToday || !String.valueOf(state.signedDays).equals(day)) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "sign in before doubling");
        }
        if (today.equals(state.doubled)) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "already doubled today");
        }
        state.doubled = today;
        int coins = SIGN_COINS[state.signedDays - 1];
        user.gold.addAndGet(coins * BackendServer.GOLD_SCALE);
        return BackendServer.ok(reward("Reward doubled", String.valueOf(coins), "", "1"));
    }

    /** One debris a watched video (GameVideoAd); the completed card's cash with no code. */
    private BackendServer.Reply debris(BackendServer.User user, State state, String code) {
        if (CODE_DEBRIS_VIDEO.equals(code)) {
            if (state.debrisStep >= DEBRIS_STEPS) {
                return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "card complete, claim it first");
            }
            state.debrisStep++;
            Map<String, Object> reward = reward("Debris collected", "1", "", "2");
            reward.put("sub_title", state.debrisStep + "/" + DEBRIS_STEPS);
            return BackendServer.ok(reward);
        }
        if (!code.isEmpty()) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "unknown reward code");
        }
        if (state.debrisStep < DEBRIS_STEPS) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "collect all debris first");
        }
        state.debrisStep = 0;
        user.peso.addAndGet(CARD_CASH_UNITS);
        return BackendServer.ok(reward("Cash card", String.valueOf(BackendServer.coin(CARD_CASH_UNITS).get("amount")), "", "2"));
    }

    private static Map<String, Object> reward(String title, String amount, String action, String type) {
        Map<String, Object> reward = new LinkedHashMap<>();
        reward.put("title", title);
        reward.put("amount", amount);
        reward.put("btn_title", "OK");
        reward.put("sub_title", "");
        reward.put("is_pop", "1");
        reward.put("action", action);
        reward.put("type", type);
        reward.put("target_url", "");
        return reward;
    }
}
