/*
 * Security endpoints of the backend stand-in: the captcha check after a challenge. The token is the
 * one the hCaptcha stand-in answers with, "P1_<nonce>.<signature>", the signature being the first 16
 * hex digits of SHA-256 over "<site key>:<nonce>"; the stand-in checks it for the app's site key and
 * takes each token once. Passed checks are counted per user and scene.
 */
package com.bo.hooked.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SecurityEndpoints {

    /** The site key the app's captcha is set up with. */
    public static final String SITE_KEY = "YOUR_HCAPTCHA_SITE_KEY";
    public static final String TOAST_FAILED = "Verification failed, please try again";
    public static final String TOAST_USED = "This verification has already been used";

    private static final Map<BackendServer, SecurityEndpoints> byServer = new ConcurrentHashMap<>();

    private final Set<String> usedTokens = ConcurrentHashMap.newKeySet();
    /** userId|scene -> passed checks. */
    private final Map<String, AtomicInteger> passed = new ConcurrentHashMap<>();

    private SecurityEndpoints() {
    }

    /** The security endpoints of a server. */
    public static SecurityEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    /** Passed captcha checks of a user (id, "" for none) in a scene. */
    public int passedCount(String userId, String scene) {
        AtomicInteger count = passed.get(userId + "|" + scene);
        return count == null ? 0 : count.get();
    }

    static void install(final BackendServer server) {
        final SecurityEndpoints security = new SecurityEndpoints();
        byServer.put(server, security);
        server.route("/hooked-mining/captcha/signup", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return BackendServer.ok(security.check(request));
            }
        });
    }

    private Map<String, Object> check(BackendServer.Request request) {
        String token = request.param("captchaResponse");
        String scene = request.param("code");
        Map<String, Object> data = new LinkedHashMap<>();
        if (!isSigned(token)) {
            data.put("status", false);
            data.put("toast", TOAST_FAILED);
            return data;
        }
        if (!usedTokens.add(token)) {
            data.put("status", false);
            data.put("toast", TOAST_USED);
            return data;
        }
        String userId = request.user != null ? request.user.userId : "";
        passed.computeIfAbsent(userId + "|" + scene, k -> new AtomicInteger()).incrementAndGet();
        data.put("status", true);
        data.put("toast", "");
        return data;
    }

    private static boolean isSigned(String token) {
        if (token == null || !token.startsWith("P1_") || token.indexOf('.') < 0) {
            return false;
        }
        String nonce = token.substring(3, token.lastIndexOf('.'));
        String signature = token.substring(token.lastIndexOf('.') + 1);
        return !nonce.isEmpty() && sign(nonce).equals(signature);
    }

    private static String sign(String nonce) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((SITE_KEY + ":" + nonce).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
