/*
 * Gates logging behind a static enabled flag that is on by default. printError prints stack
 * traces, while logInfo passes text to log, whose body is empty, as are the bodies of logDebug and
 * logThrowable.
 */
package com.bo.hooked.common.util;

public class LogUtils {

    private static final String TAG = "LogUtils";

    private static boolean enabled = true;

    public static void printError(Throwable t) {
        if (enabled) {
            t.printStackTrace();
        }
    }

    public static void logInfo(String info) {
        if (enabled) {
            // A null message becomes the empty string.
            if (info == null) {
                info = "";
            }
            log(TAG, info);
        }
    }

    public static void logDebug(String text) {
    }

    public static void logThrowable(Throwable e) {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String tag, String msg) {
    }
}
