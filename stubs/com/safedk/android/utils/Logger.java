/*
 * Stand-in for the SafeDK SDK's Logger (not served by any registry): the app's calls log nothing.
 */
package com.safedk.android.utils;

public final class Logger {

    private Logger() {
    }

    public static void d(String message) {
    }
}
