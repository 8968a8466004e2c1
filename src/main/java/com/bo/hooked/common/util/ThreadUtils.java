/*
 * One main-thread Handler and one cached thread pool, created with the class and shared by all
 * callers.
 */
package com.bo.hooked.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread and background-thread helpers.
 */
public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static boolean isBackgroundThread() {
        // Any thread whose Looper is not the main one counts as background, including a thread
        // with no Looper.
        return Looper.myLooper() != Looper.getMainLooper();
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isBackgroundThread()) {
            // Posted work runs later, after this call returns.
            MAIN_HANDLER.post(runnable);
        } else {
            runnable.run();
        }
    }
}
