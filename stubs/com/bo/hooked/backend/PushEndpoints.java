/*
 * Push endpoints of the backend stand-in: the FCM token a device registers, kept per device (and
 * the user its session names), with every registration in the order it arrived.
 */
package com.bo.hooked.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushEndpoints {

    private static final Map<BackendServer, PushEndpoints> byServer = new ConcurrentHashMap<>();

    /** One registration: the device, the user ("" for none) and the token. */
    public static final class Registration {
        public final String deviceId;
        public final String userId;
        public final String token;

        Registration(String deviceId, String userId, String token) {
            this.deviceId = deviceId;
            this.userId = userId;
            this.token = token;
        }
    }

    private final Map<String, String> tokensByDevice = new ConcurrentHashMap<>();
    private final List<Registration> registrations = Collections.synchronizedList(new ArrayList<Registration>());

    private PushEndpoints() {
    }

    /** The push endpoints of a server. */
    public static PushEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    public List<Registration> getRegistrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    static void install(final BackendServer server) {
        final PushEndpoints push = new PushEndpoints();
        byServer.put(server, push);
        server.route("/hooked-push/push/register", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                String token = request.param("token");
                if (token.isEmpty()) {
                    return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "token expected");
                }
                String deviceId = request.header("deviceId");
                String previous = push.tokensByDevice.put(deviceId, token);
                push.registrations.add(new Registration(deviceId,
                        request.user != null ? request.user.userId : "", token));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("changed", !token.equals(previous));
                data.put("registrations", push.registrations.size());
                return BackendServer.ok(data);
            }
        });
    }
}
