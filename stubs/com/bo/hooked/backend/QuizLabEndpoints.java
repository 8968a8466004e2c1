/*
 * Quiz and mint endpoints of the backend stand-in: the answer page's exam sessions (held in memory,
 * their times relative to when the server started), and the mint tools: each user's tool level,
 * the list of the current and the next tool, and minting the next tool for its gold price.
 */
package com.bo.hooked.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QuizLabEndpoints {

    /** The highest tool level; a user at it has no next tool. */
    public static final int MAX_LEVEL = 5;

    private static final Map<BackendServer, QuizLabEndpoints> byServer = new ConcurrentHashMap<>();

    /** One exam session: its name, title, jackpot and start and end (epoch millis). */
    public static final class Exam {
        public final String id;
        public final String name;
        public final String title;
        public final String jackpot;
        public final long start;
        public final long end;

        public Exam(String id, String name, String title, String jackpot, long start, long end) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.jackpot = jackpot;
            this.start = start;
            this.end = end;
        }
    }

    public final List<Exam> exams = new CopyOnWriteArrayList<>();
    /** userId -> tool level, 1 until the user mints. */
    private final Map<String, Integer> levels = new ConcurrentHashMap<>();

    private QuizLabEndpoints() {
        long now = System.currentTimeMillis();
        exams.add(new Exam("1", "Crypto basics", "10 questions", "1000", now - 3600_000L, now + 3600_000L));
        exams.add(new Exam("2", "Mining quiz", "12 questions", "2000", now + 2 * 3600_000L, now + 3 * 3600_000L));
    }

    /** The quiz and mint endpoints of a server. */
    public static QuizLabEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    public int level(String userId) {
        Integer level = levels.get(userId);
        return level == null ? 1 : level;
    }

    public void setLevel(String userId, int level) {
        levels.put(userId, level);
    }

    /** Gold price of a tool level, in coins. */
    public static long price(int level) {
        return (level - 1) * 100L;
    }

    static void install(final BackendServer server) {
        final QuizLabEndpoints quizLab = new QuizLabEndpoints();
        byServer.put(server, quizLab);
        server.route("/reward/answer/exam/list", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return BackendServer.ok(quizLab.examList(request.baseUrl()));
            }
        });
        server.route("/hooked-mining/tool/mint/list", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(quizLab.mintList(request.user, request.baseUrl()));
            }
        });
        server.route("/hooked-mining/tool/mint", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return quizLab.mint(request.user, request.param("type"));
            }
        });
    }

    private Map<String, Object> examList(String baseUrl) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Exam exam : exams) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", exam.id);
            item.put("examName", exam.name);
            item.put("examTitle", exam.title);
            item.put("jackpot", exam.jackpot);
            item.put("startTime", format.format(new Date(exam.start)));
            item.put("endTime", format.format(new Date(exam.end)));
            item.put("targetUrl", baseUrl + "h5/answer/index.html?examId=" + exam.id);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bannerUrl", baseUrl + "res/answer_banner.png");
        data.put("examList", list);
        return data;
    }

    private static Map<String, Object> tool(int level, String baseUrl) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("level", String.valueOf(level));
        item.put("type", "tool_" + level);
        item.put("speed", level * 10 + "/h");
        item.put("toolsIcon", baseUrl + "res/tool_" + level + ".png");
        if (price(level) > 0) {
            item.put("price", String.valueOf(price(level)));
            item.put("hook", String.valueOf(level * 5));
        }
        return item;
    }

    private Map<String, Object> mintList(BackendServer.User user, String baseUrl) {
        int level = level(user.userId);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(tool(level, baseUrl));
        boolean affordable = false;
        if (level < MAX_LEVEL) {
            list.add(tool(level + 1, baseUrl));
            affordable = user.gold.get() >= price(level + 1) * BackendServer.GOLD_SCALE;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("availableGold", String.format("%.2f", user.gold.get() / (double) BackendServer.GOLD_SCALE));
        data.put("btnStatus", affordable ? "1" : "0");
        data.put("btnText", level >= MAX_LEVEL ? "Max level" : "Mint");
        data.put("countdown", "");
        data.put("list", list);
        data.put("welfareEndTime", "");
        data.put("welfareText", "");
        return data;
    }

    /** Mints the user's next tool: type must name it, and its gold price is taken from the balance. */
    private synchronized BackendServer.Reply mint(BackendServer.User user, String type) {
        int level = level(user.userId);
        if (level >= MAX_LEVEL || !("tool_" + (level + 1)).equals(type)) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "not the next tool");
        }
        long cost = price(level + 1) * BackendServer.GOLD_SCALE;
        if (user.gold.get() < cost) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "not enough gold");
        }
        user.gold.addAndGet(-cost);
        levels.put(user.userId, level + 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("level", String.valueOf(level + 1));
        data.put("availableGold", String.format("%.2f", user.gold.get() / (double) BackendServer.GOLD_SCALE));
        return BackendServer.ok(data);
    }
}
