/*
 * Mining page card endpoints of the backend stand-in: the treasure entrance (tickets from the
 * user's gold), the welfare entrance (today's sign-in from the welfare state) with its animation,
 * the right float (the wallet for a user with cash, else the user's invite page), and the invite
 * and airdrop cards that the page data (home/init) carries (the airdrop opens a while after the
 * user's account was made).
 */
package com.bo.hooked.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MiningPageEndpoints {

    /** Gold a treasure ticket costs, in 1/GOLD_SCALE units. */
    public static final long TICKET_UNITS = 10 * BackendServer.GOLD_SCALE;
    /** Coins of the airdrop. */
    public static final long AIRDROP_COINS = 100;
    public static final String WELFARE_ANIMATION = "static/welfare/entrance.json";

    private static final Map<BackendServer, MiningPageEndpoints> byServer = new ConcurrentHashMap<>();

    /** Seconds from a user's account until the airdrop opens; tests may change it. */
    public volatile int airdropWaitSeconds = 10 * 60;

    private final BackendServer server;

    private MiningPageEndpoints(BackendServer server) {
        this.server = server;
    }

    /** The mining page endpoints of a server. */
    public static MiningPageEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    static void install(final BackendServer server) {
        final MiningPageEndpoints page = new MiningPageEndpoints(server);
        byServer.put(server, page);
        server.route("/hooked-activity/treasure/entrance", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(page.treasure(request));
            }
        });
        server.route("/hooked-activity/welfare/config", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(page.welfare(request));
            }
        });
        server.route("/hooked-center/sys/dict/entrance", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(page.rightFloat(request));
            }
        });
        server.route("/" + WELFARE_ANIMATION, new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return BackendServer.file(animation("welfare"));
            }
        });
    }

    /** The invite and airdrop cards of the user's page data (inviteResp, airdropResp). */
    public static Map<String, Object> cards(BackendServer server, BackendServer.Request request) {
        MiningPageEndpoints page = of(server);
        Map<String, Object> cards = new LinkedHashMap<>();
        if (page != null && request.user != null) {
            cards.put("inviteResp", page.invite(request));
            cards.put("airdropResp", page.airdrop(request));
        }
        return cards;
    }

    /** Treasure tickets the user's gold buys. */
    public long tickets(BackendServer.User user) {
        return user.gold.get() / TICKET_UNITS;
    }

    private Map<String, Object> treasure(BackendServer.Request request) {
        Map<String, Object> treasure = new LinkedHashMap<>();
        treasure.put("action", "h5");
        treasure.put("image", request.baseUrl() + "static/treasure/entrance.png");
        treasure.put("target", request.baseUrl() + "h5/treasure/index.html?uid=" + request.user.userId);
        treasure.put("title", tickets(request.user) + " tickets");
        return treasure;
    }

    /** The welfare entrance's title: today's sign-in and its coins, or that today is signed. */
    public String welfareTitle(BackendServer.User user) {
        WelfareEndpoints welfare = WelfareEndpoints.of(server);
        WelfareEndpoints.State state = welfare.state(user.userId);
        LocalDate today = LocalDate.now();
        if (today.equals(state.lastSign)) {
            return "Signed in today";
        }
        boolean streak = state.lastSign != null && state.lastSign.equals(today.minusDays(1))
                && state.signedDays < WelfareEndpoints.SIGN_COINS.length;
        int day = streak ? state.signedDays + 1 : 1;
        return "Sign in: +" + WelfareEndpoints.SIGN_COINS[day - 1] + " coins";
    }

    private Map<String, Object> welfare(BackendServer.Request request) {
        Map<String, Object> welfare = new LinkedHashMap<>();
        welfare.put("image", request.baseUrl() + WELFARE_ANIMATION);
        welfare.put("target_url", "/welfare/activity");
        welfare.put("title", welfareTitle(request.user));
        return welfare;
    }

    private Map<String, Object> rightFloat(BackendServer.Request request) {
        Map<String, Object> entrance = new LinkedHashMap<>();
        entrance.put("action", "h5");
        if (request.user.peso.get() > 0) {
            entrance.put("imgUrl", request.baseUrl() + "static/float/wallet.png");
            entrance.put("targetUrl", request.baseUrl() + "h5/wallet/index.html");
        } else {
            entrance.put("imgUrl", request.baseUrl() + "static/float/invite.png");
            entrance.put("targetUrl", inviteUrl(request));
        }
        return entrance;
    }

    private static String inviteUrl(BackendServer.Request request) {
        return request.baseUrl() + "h5/invite/index.html?code=" + request.user.inviteCode();
    }

    private Map<String, Object> invite(BackendServer.Request request) {
        Map<String, Object> invite = new LinkedHashMap<>();
        invite.put("title", "Invite friends");
        invite.put("peso", BackendServer.coin(BackendServer.GROUP_REWARD_UNITS));
        invite.put("cardurl", request.baseUrl() + "static/mining/cash_card.png");
        invite.put("bgurl", "");
        invite.put("jumpTitle", "Code " + request.user.inviteCode());
        invite.put("targetUrl", inviteUrl(request));
        return invite;
    }

    /** Seconds until the user's airdrop opens (0 once open). */
    public long airdropCountDown(BackendServer.User user) {
        long left = user.createTime / 1000 + airdropWaitSeconds - System.currentTimeMillis() / 1000;
        return Math.max(0, left);
    }

    private Map<String, Object> airdrop(BackendServer.Request request) {
        Map<String, Object> airdrop = new LinkedHashMap<>();
        airdrop.put("title", "Airdrop");
        airdrop.put("peso", BackendServer.coin(AIRDROP_COINS * BackendServer.GOLD_SCALE));
        airdrop.put("countDown", String.valueOf(airdropCountDown(request.user)));
        airdrop.put("jumpTitle", "Go quiz");
        airdrop.put("bgurl", "");
        airdrop.put("targetUrl", request.baseUrl() + "h5/airdrop/index.html");
        return airdrop;
    }

    /** A Lottie composition of one frame range and no layers. */
    private static Map<String, Object> animation(String name) {
        Map<String, Object> animation = new LinkedHashMap<>();
        animation.put("v", "5.7.4");
        animation.put("fr", 30);
        animation.put("ip", 0);
        animation.put("op", 60);
        animation.put("w", 64);
        animation.put("h", 64);
        animation.put("nm", name);
        animation.put("ddd", 0);
        animation.put("assets", new ArrayList<Object>());
        animation.put("layers", new ArrayList<Object>());
        return animation;
    }
}
