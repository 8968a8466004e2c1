/*
 * Supplies a user agent string. The first call in a process serves the value cached in a private
 * file, if there is one, and starts a single background thread that fetches the platform default
 * and writes it to both the static field and the file. Later calls return whatever the field
 * holds, so the fresh value appears once that thread finishes. When no file exists yet, the first
 * call can return null.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.File;
import java.io.IOException;

class UserAgentProvider {
    private static String userAgent;
    private static boolean initialized;

    static String fetchUserAgent(Context context) {
        return defaultUserAgent(context);
    }


    public static synchronized String getUserAgent(final Context context) {
        long st = System.currentTimeMillis();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = loadUserAgent(context);
        }
        // Limits the refresh to one thread per process; the method is synchronized, so concurrent
        // first calls cannot both start one.
        if (!initialized) {
            initialized = true;
            new Thread() {
                @Override
                public void run() {
                    userAgent = fetchUserAgent(context);
                    saveUserAgent(context, userAgent);
                }
            }.start();

        }
        long et = System.currentTimeMillis();
        return userAgent;
    }

    /**
     * Creates the file if it is missing. If createNewFile returns false, this returns false, while
     * an IOException there is printed and the write is still attempted. The agent is written as
     * UTF-8, and true is returned when writeString does not throw.
     */
    private static boolean saveUserAgent(Context context, String agent) {
        File file = new File(context.getFilesDir(), "fenreria.useragent");
        if (!file.exists()) {
            try {
                boolean created = file.createNewFile();
                if (!created) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            StreamUtils.writeString(agent, new java.io.FileOutputStream(file), java.nio.charset.Charset.forName("utf-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the file is absent or reading throws, which leaves userAgent empty for
     * getUserAgent.
     */
    private static String loadUserAgent(Context context) {
        File file = new File(context.getFilesDir(), "fenreria.useragent");
        if (file.exists()) {

            try {
                String agent = StreamUtils.readString(new java.io.FileInputStream(file), "utf-8");
                return agent;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Any exception from WebSettings.getDefaultUserAgent falls back to the http.agent system
     * property, which is null when unset.
     */
    private static String defaultUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }
}
