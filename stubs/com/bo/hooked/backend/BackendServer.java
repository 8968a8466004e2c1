/*
 * Stand-in for the app's backend (the hooked-center / hooked-event services), which can't be had:
 * the JDK's HTTP server on 127.0.0.1, state in memory, every reply in the backend's envelope
 * {"code":200,"msg":..,"data":..,"currentTime":..} computed from the request and the state.
 * Start: java -cp <classes>:<gson.jar> com.bo.hooked.backend.BackendServer [port]   (port 8080 by default)
 */
package com.bo.hooked.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class BackendServer {

    public static final int CODE_OK = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_LOGGED_IN = 401;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_SERVER_ERROR = 500;
    /** Code of a {@link #file} reply. */
    static final int CODE_FILE = -1;

    /** Gold is kept in the smallest unit; 1 coin = GOLD_SCALE units. */
    public static final long GOLD_SCALE = 100;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final int port;
    private HttpServer server;

    /** path -> handler; later steps add their endpoints with {@link #route}. */
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();

    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, User> usersById = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(10001);
    /** Users by their Google account (the id token's subject); login finds or creates them here. */
    private final Map<String, User> usersByGoogleId = new ConcurrentHashMap<>();
    /** The last login type ("2" Google) each device used. */
    private final Map<String, String> lastLoginTypeByDevice = new ConcurrentHashMap<>();
    /** The geo filter: regions (country codes) and devices the app is not offered to; tests may change them. */
    private final java.util.Set<String> blockedRegions = ConcurrentHashMap.newKeySet();
    private final java.util.Set<String> blockedDevices = ConcurrentHashMap.newKeySet();
    private final java.util.Random random = new java.util.Random();

    /** Install referrers by device id, as the devices reported them. */
    private final Map<String, String> referrersByDevice = new ConcurrentHashMap<>();
    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    /** Invite group rewards claimed, as "userId:groupCode"; each is paid once. */
    private final java.util.Set<String> groupRewardsClaimed = ConcurrentHashMap.newKeySet();
    /** The invite group reward: 10 coins. */
    public static final long GROUP_REWARD_UNITS = 10 * GOLD_SCALE;

    /** The A/B values getConfig hands out; tests may change them. */
    private final Map<String, String> abConfig = new ConcurrentHashMap<>();
    private volatile String exchangeIdr = "15000";
    private volatile int reportIntervalSeconds = 30;

    /** One request: its path, headers, parsed body and the user its token names (or null). */
    public static final class Request {
        public final String path;
        public final Map<String, String> headers;
        public final JsonElement body;
        public final User user;
        final String host;

        Request(String path, Map<String, String> headers, JsonElement body, User user, String host) {
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.user = user;
            this.host = host;
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }

        /** A string field of the JSON object body, "" when absent. */
        public String param(String name) {
            if (body == null || !body.isJsonObject()) {
                return "";
            }
            JsonElement value = body.getAsJsonObject().get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        /** Base URL this server was reached at, e.g. http://127.0.0.1:8080/. */
        public String baseUrl() {
            return "http://" + host + "/";
        }
    }

    /** Reply of an endpoint: the envelope's code, msg and data. */
    public static final class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    public interface Endpoint {
        Reply handle(Request request);
    }

    public static Reply ok(Object data) {
        return new Reply(CODE_OK, "success", data);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    /** A static file's reply: data is the body itself, without the envelope; null is a 404. */
    public static Reply file(Object content) {
        return new Reply(CODE_FILE, null, content);
    }

    /** One user of the app, found by token (the "ht" header) or by id. */
    public static final class User {
        public final String userId;
        public final String token;
        public final long createTime = System.currentTimeMillis();
        public volatile String nickName;
        public volatile String avatarUrl = "";
        public volatile String gender = "1";
        public volatile String language = "";
        public volatile String region = "";
        public volatile String currency = "";
        public volatile String referrer = "";
        public volatile String deviceId = "";
        public volatile String googleId = "";
        public volatile String loginType = "";
        /** Balance in units of 1/GOLD_SCALE coin. */
        public final AtomicLong gold = new AtomicLong();
        public final AtomicLong peso = new AtomicLong();

        User(String userId, String token) {
            this.userId = userId;
            this.token = token;
            this.nickName = "user" + userId;
        }

        public String inviteCode() {
            return Long.toString(Long.parseLong(userId), 36).toUpperCase();
        }
    }

    /** One reported event, with who sent it and when it arrived. */
    public static final class Event {
        public final String userId;
        public final String deviceId;
        public final String cmd;
        public final String eventId;
        public final String eventParams;
        public final long time;

        Event(String userId, String deviceId, String cmd, String eventId, String eventParams) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.cmd = cmd;
            this.eventId = eventId;
            this.eventParams = eventParams;
            this.time = System.currentTimeMillis();
        }
    }

    public BackendServer(int port) {
        this.port = port;
        abConfig.put("captchaExpired", "300");
        abConfig.put("tapDayLimit", "1000");
        abConfig.put("withdrawHasAd", "0");

        route("/hooked-center/user/getConfig", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                return ok(appConfig(request));
            }
        });
        route("/hooked-center/user/info", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                if (request.user == null) {
                    return fail(CODE_NOT_LOGGED_IN, "not logged in");
                }
                updateFromHeaders(request.user, request);
                String deviceReferrer = referrersByDevice.get(request.user.deviceId);
                if (request.user.referrer.isEmpty() && deviceReferrer != null) {
                    request.user.referrer = deviceReferrer;
                }
                return ok(userInfo(request.user));
            }
        });
        route("/hooked-center/user/attr/submit", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                return submitReferrer(request);
            }
        });
        route("/hooked-center/user/login", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                return login(request);
            }
        });
        route("/hooked-center/user/lastType", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                String type = request.user != null ? request.user.loginType : "";
                if (type.isEmpty() && lastLoginTypeByDevice.containsKey(request.header("deviceId"))) {
                    type = lastLoginTypeByDevice.get(request.header("deviceId"));
                }
                return ok(type);
            }
        });
        route("/hooked-center/user/avatar", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                List<Map<String, Object>> avatars = new ArrayList<>();
                for (String gender : new String[]{GENDER_MALE, GENDER_FEMALE}) {
                    Map<String, Object> avatar = new LinkedHashMap<>();
                    avatar.put("gender", gender);
                    avatar.put("avatarUrl", defaultAvatar(request, gender));
                    avatars.add(avatar);
                }
                return ok(avatars);
            }
        });
        route("/hooked-center/user/randomNickName", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                return ok(randomNickname());
            }
        });
        route("/hooked-center/user/updateUserInfo", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                return updateUserInfo(request);
            }
        });
        route("/hooked-user-face/geo/filter", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("is_filter", String.valueOf(isFiltered(request)));
                return ok(data);
            }
        });
        route("/hooked-center/fission/invite/group/reward", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                return groupReward(request);
            }
        });
        route("/hooked-event/event/send", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                if (request.body == null || !request.body.isJsonObject()) {
                    return fail(CODE_BAD_REQUEST, "event expected");
                }
                recordEvent(request, request.body.getAsJsonObject());
                return ok(countOf(1));
            }
        });
        route("/hooked-event/event/multiSend", new Endpoint() {
            @Override
            public Reply handle(Request request) {
                if (request.body == null || !request.body.isJsonArray()) {
                    return fail(CODE_BAD_REQUEST, "event list expected");
                }
                JsonArray list = request.body.getAsJsonArray();
                int count = 0;
                for (JsonElement element : list) {
                    if (element.isJsonObject()) {
                        recordEvent(request, element.getAsJsonObject());
                        count++;
                    }
                }
                return ok(countOf(count));
            }
        });
        AdEndpoints.install(this);
        MineEndpoints.install(this);
        PopupEndpoints.install(this);
        SecurityEndpoints.install(this);
        PushEndpoints.install(this);
        WalletEndpoints.install(this);
        WebEndpoints.install(this);
        WelfareEndpoints.install(this);
        AlumniEndpoints.install(this);
        MiningEndpoints.install(this);
        QuizLabEndpoints.install(this);
        FenreriaEndpoints.install(this);
        MiningPageEndpoints.install(this);
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port listened on (the one given, or the one chosen when 0 was given). */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    // ---- state ----

    /** Creates a user with a fresh id and token; the login endpoint calls this. */
    public User createUser(String deviceId) {
        String userId = String.valueOf(nextUserId.getAndIncrement());
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        User user = new User(userId, token);
        user.deviceId = deviceId == null ? "" : deviceId;
        String referrer = referrersByDevice.get(user.deviceId);
        if (referrer != null) {
            user.referrer = referrer;
        }
        usersByToken.put(token, user);
        usersById.put(userId, user);
        return user;
    }

    public User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public User userById(String userId) {
        return userId == null ? null : usersById.get(userId);
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getReferrer(String deviceId) {
        return referrersByDevice.get(deviceId);
    }

    public Map<String, String> getAbConfig() {
        return abConfig;
    }

    /** Device ids the geo filter turns away. */
    public java.util.Set<String> getBlockedDevices() {
        return blockedDevices;
    }

    public User userByGoogleId(String googleId) {
        return googleId == null ? null : usersByGoogleId.get(googleId);
    }

    /** A deleted account: its token answers as an unknown one; its Google account signs in as a new user. */
    void deleteUser(User user) {
        usersByToken.remove(user.token);
        usersByGoogleId.remove(user.googleId, user);
    }

    // ---- endpoints' answers ----

    private Map<String, Object> appConfig(Request request) {
        String h5 = request.baseUrl() + "h5/";
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("abConfig", new LinkedHashMap<>(abConfig));
        config.put("exchangeIDR", exchangeIdr);

        Map<String, Object> h5Info = new LinkedHashMap<>();
        h5Info.put("academyUrl", h5 + "academy/index.html");
        h5Info.put("airdropUrl", h5 + "airdrop/index.html");
        h5Info.put("inviteUrl", h5 + "invite/index.html");
        h5Info.put("toDaMoonUrl", h5 + "todamoon/index.html");
        h5Info.put("walletUrl", h5 + "wallet/index.html");
        h5Info.put("enWalletUrl", h5 + "wallet/en/index.html");
        config.put("h5", h5Info);

        Map<String, Object> report = new LinkedHashMap<>();
        report.put("intervalTime", String.valueOf(reportIntervalSeconds));
        config.put("report", report);

        Map<String, Object> shareImgs = new LinkedHashMap<>();
        shareImgs.put("posterMaleImg", request.baseUrl() + "res/share/poster_male.png");
        shareImgs.put("posterFeMaleImg", request.baseUrl() + "res/share/poster_female.png");
        shareImgs.put("qrCodeBanner", request.baseUrl() + "res/share/qr_banner.png");
        Map<String, Object> resource = new LinkedHashMap<>();
        resource.put("resHost", request.baseUrl() + "res/");
        resource.put("shareImgList", shareImgs);
        config.put("resource", resource);

        config.put("urlWhitList", whiteList(request.baseUrl()));
        config.put("bridgeWhitList", whiteList(request.baseUrl()));
        config.put("webpackCfg", whiteList(request.baseUrl()));
        return config;
    }

    private static Map<String, Object> whiteList(String prefix) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("enable", "1");
        list.put("enableBridge", "1");
        list.put("whiteList", Collections.singletonList(prefix.substring(0, prefix.length() - 1)));
        return list;
    }

    /** The request's common headers (language, region, currency, device) describe the user's app now. */
    private static void updateFromHeaders(User user, Request request) {
        if (!request.header("language").isEmpty()) {
            user.language = request.header("language");
        }
        if (!request.header("region").isEmpty()) {
            user.region = request.header("region");
        }
        if (!request.header("currency").isEmpty()) {
            user.currency = request.header("currency");
        }
        if (!request.header("deviceId").isEmpty()) {
            user.deviceId = request.header("deviceId");
        }
    }

    public Map<String, Object> userInfo(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", user.userId);
        info.put("userNo", user.userId);
        info.put("ht", user.token);
        info.put("nickName", user.nickName);
        info.put("avatarUrl", user.avatarUrl);
        info.put("gender", user.gender);
        info.put("language", user.language);
        info.put("region", user.region);
        info.put("currency", user.currency);
        info.put("referrer", user.referrer);
        info.put("inviteCode", user.inviteCode());
        info.put("createTime", String.valueOf(user.createTime));
        info.put("exchange", exchangeIdr);
        info.put("hookeBalance", coin(user.gold.get()));
        info.put("pesoBalance", coin(user.peso.get()));
        return info;
    }

    /** {amount, showAmount} of a balance held in 1/GOLD_SCALE units. */
    public static Map<String, Object> coin(long units) {
        String amount = java.math.BigDecimal.valueOf(units, 2).toPlainString();
        Map<String, Object> coin = new LinkedHashMap<>();
        coin.put("amount", amount);
        coin.put("showAmount", amount);
        return coin;
    }

    // ---- account ----

    public static final String LOGIN_TYPE_GOOGLE = "2";
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "2";
    private static final int NICKNAME_MAX = 20;
    private static final String[] NICK_ADJECTIVES = {"Lucky", "Swift", "Brave", "Happy", "Golden", "Clever", "Sunny", "Mighty"};
    private static final String[] NICK_NOUNS = {"Miner", "Hooker", "Tiger", "Falcon", "Panda", "Comet", "Otter", "Rocket"};

    /** Google login: the id token's subject names the account; its first login creates the user. */
    private Reply login(Request request) {
        String source = request.param("source");
        if (!LOGIN_TYPE_GOOGLE.equals(source)) {
            return fail(CODE_BAD_REQUEST, "unsupported login type: " + source);
        }
        String googleId = googleSubject(request.param("accessToken"));
        if (googleId.isEmpty()) {
            return fail(CODE_NOT_LOGGED_IN, "invalid Google id token");
        }
        User user;
        synchronized (usersByGoogleId) {
            user = usersByGoogleId.get(googleId);
            if (user == null) {
                user = createUser(request.header("deviceId"));
                user.googleId = googleId;
                usersByGoogleId.put(googleId, user);
            }
        }
        user.loginType = source;
        if (!request.header("deviceId").isEmpty()) {
            user.deviceId = request.header("deviceId");
            lastLoginTypeByDevice.put(user.deviceId, source);
        }
        return ok(userInfo(user));
    }

    /** The "sub" claim of a JWT id token; a token that is no JWT names the account by itself. */
    static String googleSubject(String idToken) {
        String token = idToken == null ? "" : idToken.trim();
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                String payload = new String(java.util.Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                JsonElement claims = JsonParser.parseString(payload);
                if (claims.isJsonObject()) {
                    return string(claims.getAsJsonObject(), "sub");
                }
            } catch (RuntimeException e) {
                return "";
            }
            return "";
        }
        return token;
    }

    private static String defaultAvatar(Request request, String gender) {
        return request.baseUrl() + "res/avatar/" + (GENDER_FEMALE.equals(gender) ? "female" : "male") + ".png";
    }

    /** A nickname no user has yet. */
    private String randomNickname() {
        while (true) {
            String name = NICK_ADJECTIVES[random.nextInt(NICK_ADJECTIVES.length)]
                    + NICK_NOUNS[random.nextInt(NICK_NOUNS.length)] + (100 + random.nextInt(900));
            boolean taken = false;
            for (User user : usersById.values()) {
                if (name.equals(user.nickName)) {
                    taken = true;
                    break;
                }
            }
            if (!taken) {
                return name;
            }
        }
    }

    /** Changes the fields the body names; region also sets the user's currency. */
    private Reply updateUserInfo(Request request) {
        User user = request.user;
        if (user == null) {
            return fail(CODE_NOT_LOGGED_IN, "not logged in");
        }
        JsonObject body = request.body != null && request.body.isJsonObject() ? request.body.getAsJsonObject() : new JsonObject();
        String gender = request.param("gender");
        if (body.has("gender") && !GENDER_MALE.equals(gender) && !GENDER_FEMALE.equals(gender)) {
            return fail(CODE_BAD_REQUEST, "unknown gender: " + gender);
        }
        String nickName = request.param("nickName").trim();
        if (body.has("nickName")) {
            if (nickName.isEmpty()) {
                return fail(CODE_BAD_REQUEST, "Nickname can't be empty");
            }
            if (nickName.length() > NICKNAME_MAX) {
                return fail(CODE_BAD_REQUEST, "Nickname is too long");
            }
        }
        String region = request.param("region").toUpperCase();
        if (body.has("region") && currencyOf(region).isEmpty()) {
            return fail(CODE_BAD_REQUEST, "unsupported region: " + region);
        }
        if (!request.param("language").isEmpty()) {
            user.language = request.param("language");
        }
        if (!region.isEmpty()) {
            user.region = region;
            user.currency = currencyOf(region);
        }
        if (body.has("gender")) {
            user.gender = gender;
        }
        if (body.has("nickName")) {
            user.nickName = nickName;
        }
        if (!request.param("avatarUrl").isEmpty()) {
            user.avatarUrl = request.param("avatarUrl");
        } else if (body.has("avatarUrl") || (body.has("gender") && user.avatarUrl.isEmpty())) {
            user.avatarUrl = defaultAvatar(request, user.gender);
        }
        return ok(userInfo(user));
    }

    private static String currencyOf(String region) {
        switch (region) {
            case "US":
                return "USD";
            case "ID":
                return "IDR";
            case "BR":
                return "BRL";
            default:
                return "";
        }
    }

    /** The geo filter: the request's region (or the country of its system language) or its device is blocked. */
    private boolean isFiltered(Request request) {
        if (blockedDevices.contains(request.header("deviceId"))) {
            return true;
        }
        String region = request.header("region");
        if (region.isEmpty() && request.user != null) {
            region = request.user.region;
        }
        String sysLanguage = request.header("sysLanguage");
        int cut = Math.max(sysLanguage.lastIndexOf('_'), sysLanguage.lastIndexOf('-'));
        String sysCountry = cut >= 0 ? sysLanguage.substring(cut + 1) : "";
        return blockedRegions.contains(region.toUpperCase()) || blockedRegions.contains(sysCountry.toUpperCase());
    }

    private Reply submitReferrer(Request request) {
        String referrer = request.param("referrer");
        if (referrer.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "referrer missing");
        }
        String deviceId = request.header("deviceId");
        if (deviceId.isEmpty() && request.user == null) {
            return fail(CODE_BAD_REQUEST, "device unknown");
        }
        if (!deviceId.isEmpty()) {
            referrersByDevice.put(deviceId, referrer);
        }
        if (request.user != null && request.user.referrer.isEmpty()) {
            request.user.referrer = referrer;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("referrer", referrer);
        return ok(data);
    }

    /**
     * A user who came through an invite group's link claims that group's reward, once per group;
     * the referrer is the inviter's invite code, and becomes the user's referrer if none is set.
     */
    private Reply groupReward(Request request) {
        if (request.user == null) {
            return fail(CODE_NOT_LOGGED_IN, "not logged in");
        }
        String referrer = request.param("referrer");
        String groupCode = request.param("group_code");
        if (referrer.isEmpty() || groupCode.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "referrer and group_code expected");
        }
        User inviter = null;
        for (User candidate : usersById.values()) {
            if (candidate.inviteCode().equalsIgnoreCase(referrer)) {
                inviter = candidate;
            }
        }
        if (inviter == null) {
            return fail(CODE_NOT_FOUND, "no inviter with code " + referrer);
        }
        if (inviter == request.user) {
            return fail(CODE_BAD_REQUEST, "own invite code");
        }
        if (!groupRewardsClaimed.add(request.user.userId + ":" + groupCode)) {
            return fail(CODE_BAD_REQUEST, "group reward already claimed");
        }
        if (request.user.referrer.isEmpty()) {
            request.user.referrer = referrer;
        }
        long balance = request.user.gold.addAndGet(GROUP_REWARD_UNITS);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupCode", groupCode);
        data.put("referrer", referrer);
        data.put("reward", coin(GROUP_REWARD_UNITS));
        data.put("hookeBalance", coin(balance));
        return ok(data);
    }

    private void recordEvent(Request request, JsonObject event) {
        events.add(new Event(
                request.user != null ? request.user.userId : "",
                request.header("deviceId"),
                string(event, "cmd"),
                string(event, "eventId"),
                string(event, "event_params")));
    }

    private Map<String, Object> countOf(int received) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("received", received);
        data.put("total", events.size());
        return data;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                reply = fail(CODE_NOT_FOUND, "no such path: " + path);
            } else {
                Map<String, String> headers = new LinkedHashMap<>();
                for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
                    if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                        headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
                    }
                }
                String text = readBody(exchange.getRequestBody()).trim();
                JsonElement body = null;
                if (!text.isEmpty()) {
                    if (!text.startsWith("{") && !text.startsWith("[")) {
                        // Encrypted bodies can't be read here; the app sends plain JSON when its
                        // cipher is unavailable.
                        reply = fail(CODE_BAD_REQUEST, "plain JSON body expected");
                        send(exchange, reply);
                        return;
                    }
                    body = JsonParser.parseString(text);
                }
                String host = headers.containsKey("host") ? headers.get("host") : "127.0.0.1:" + getPort();
                User user = userByToken(headers.get("ht"));
                reply = endpoint.handle(new Request(path, headers, body, user, host));
            }
        } catch (JsonParseException e) {
            reply = fail(CODE_BAD_REQUEST, "malformed JSON body");
        } catch (RuntimeException e) {
            reply = fail(CODE_SERVER_ERROR, String.valueOf(e.getMessage()));
        }
        send(exchange, reply);
    }

    private void send(HttpExchange exchange, Reply reply) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", reply.code);
        envelope.put("msg", reply.msg);
        envelope.put("data", reply.data);
        envelope.put("currentTime", System.currentTimeMillis());
        boolean file = reply.code == CODE_FILE;
        byte[] bytes = (file ? (reply.data == null ? "" : gson.toJson(reply.data)) : gson.toJson(envelope)).getBytes(StandardCharsets.UTF_8);
        if (file && reply.data instanceof byte[]) {
            bytes = (byte[]) reply.data;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(file && reply.data == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = new BackendServer(port);
        backend.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.getPort() + "/");
    }
}
