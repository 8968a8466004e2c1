/*
 * Profile and invite endpoints of the backend stand-in: the invite slides (with the user's invite
 * code and link), feedback messages, the support center list, the delete-account description and
 * the account deletion. Feedback and deletions are held in memory; tests read them through of(server).
 */
package com.bo.hooked.backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MineEndpoints {

    private static final Map<BackendServer, MineEndpoints> byServer = new ConcurrentHashMap<>();

    /** One feedback message: who sent it, the text and the email to answer. */
    public static final class Feedback {
        public final String userId;
        public final String content;
        public final String email;

        Feedback(String userId, String content, String email) {
            this.userId = userId;
            this.content = content;
            this.email = email;
        }
    }

    private final List<Feedback> feedbacks = Collections.synchronizedList(new ArrayList<Feedback>());
    private final Set<String> deletedUserIds = ConcurrentHashMap.newKeySet();

    private MineEndpoints() {
    }

    /** The profile endpoints of a server. */
    public static MineEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    public List<Feedback> getFeedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    public boolean isDeleted(String userId) {
        return deletedUserIds.contains(userId);
    }

    static void install(final BackendServer server) {
        final MineEndpoints mine = new MineEndpoints();
        byServer.put(server, mine);
        server.route("/hooked-center/fission/invite/getInviteSlideList", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                BackendServer.User user = request.user;
                if (user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(inviteSlides(request, user));
            }
        });
        server.route("/hooked-center/user/leaveMessage", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                BackendServer.User user = request.user;
                if (user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                String content = request.param("content").trim();
                String email = request.param("email").trim();
                if (content.isEmpty()) {
                    return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "content expected");
                }
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "invalid email");
                }
                mine.feedbacks.add(new Feedback(user.userId, content, email));
                return BackendServer.ok(null);
            }
        });
        server.route("/hooked-center/sys/support/list", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return BackendServer.ok(supportList(request.baseUrl()));
            }
        });
        server.route("/hooked-center/sys/dict/delAccount", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                BackendServer.User user = request.user;
                if (user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(deleteDescription(user));
            }
        });
        server.route("/hooked-center/user/delAccount", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                BackendServer.User user = request.user;
                if (user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                mine.deletedUserIds.add(user.userId);
                server.deleteUser(user);
                return BackendServer.ok(null);
            }
        });
    }

    private static List<Map<String, Object>> inviteSlides(BackendServer.Request request, BackendServer.User user) {
        String res = request.baseUrl() + "res/share/";
        String link = request.baseUrl() + "h5/invite/index.html?code=" + user.inviteCode();
        List<Map<String, Object>> slides = new ArrayList<>();
        slides.add(slide("Your invite code: " + user.inviteCode(), "Friends who sign up with it are yours.", res + "slide_code.png"));
        slides.add(slide("Share your link", link, res + "slide_link.png"));
        slides.add(slide("Earn together", "Get " + amount(BackendServer.GROUP_REWARD_UNITS)
                + " coins for each friend who starts mining.", res + "slide_reward.png"));
        return slides;
    }

    private static String amount(long units) {
        return java.math.BigDecimal.valueOf(units, 2).toPlainString();
    }

    private static Map<String, Object> slide(String title, String desc, String imgUrl) {
        Map<String, Object> slide = new LinkedHashMap<>();
        slide.put("title", title);
        slide.put("desc", desc);
        slide.put("imgUrl", imgUrl);
        return slide;
    }

    private static List<Map<String, Object>> supportList(String baseUrl) {
        String h5 = baseUrl + "h5/support/";
        List<Map<String, Object>> list = new ArrayList<>();
        String[][] entries = {{"FAQ", "faq"}, {"Mining guide", "mining"}, {"Withdrawals", "withdraw"}};
        for (String[] entry : entries) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", entry[0]);
            item.put("icon", baseUrl + "res/support/" + entry[1] + ".png");
            item.put("url", h5 + entry[1] + "/index.html");
            list.add(item);
        }
        return list;
    }

    /** The description is a JSON string in dictValue, as the app expects; it names what is lost. */
    private static Map<String, Object> deleteDescription(BackendServer.User user) {
        Map<String, Object> desc = new LinkedHashMap<>();
        desc.put("title", "Delete account " + user.nickName + "?");
        desc.put("content", "Your balance of " + amount(user.gold.get())
                + " coins and your invite code " + user.inviteCode() + " will be gone for good.");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dictValue", new Gson().toJson(desc));
        return data;
    }
}
