/*
 * Alumni SDK endpoints of the backend stand-in: the signed-in alumni user of a token, and the
 * SDK's events. An app's token names one alumni user, made the first time the token is seen;
 * events are kept in order of arrival, and tests read them through of(server).
 */
package com.bo.hooked.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AlumniEndpoints {

    private static final Map<BackendServer, AlumniEndpoints> byServer = new ConcurrentHashMap<>();

    /** "appId|token" -> alumni user id. */
    private final Map<String, String> usersByToken = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(90001);
    /** Reported events as "name|userId". */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private AlumniEndpoints() {
    }

    public static AlumniEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    /** The events received so far, each as "name|userId". */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    static void install(final BackendServer server) {
        final AlumniEndpoints alumni = new AlumniEndpoints();
        byServer.put(server, alumni);
        server.route("/hooked-ucs/user/v/get", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                String token = request.param("token");
                String appId = request.param("app_id");
                if (appId.isEmpty()) {
                    return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "app_id expected");
                }
                if (token.isEmpty()) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "token expected");
                }
                String key = appId + "|" + token;
                String id = alumni.usersByToken.get(key);
                if (id == null) {
                    alumni.usersByToken.putIfAbsent(key, Long.toString(alumni.nextUserId.getAndIncrement()));
                    id = alumni.usersByToken.get(key);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", id);
                return BackendServer.ok(data);
            }
        });
        server.route("/protocol-event/event/send", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                String event = request.param("event");
                if (event.isEmpty()) {
                    return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "event expected");
                }
                alumni.events.add(event + "|" + request.param("user_id"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("count", alumni.events.size());
                return BackendServer.ok(data);
            }
        });
    }
}
