/*
 * Drives Robolectric's main looper from the test thread while real time passes, so work from
 * background threads and tasks posted to the main thread both get to run. On timeout, until fails
 * the test, await returns null, and idle always runs for its whole span.
 */
package com.bo.hooked.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper and its clock, 100 ms a round, as a device's time passes. */
public final class Pump {
    private Pump() {
    }

    /**
     * Each round sleeps 20 ms of real time and moves the looper clock 100 ms, so idle(500) runs at
     * most 25 rounds, up to 2.5 s of looper time.
     */
    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A false condition maps to null so that until keeps polling; until's own assertion
        // already fails the test on timeout.
        assertTrue(until(() -> condition.call() ? Boolean.TRUE : null));
    }

    /** Runs the looper, its clock standing, until the value is there, for at most 30 seconds; null if it never is. */
    public static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        T result = value.call();
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Runs only tasks that are already due; delayed posts stay queued because the clock
            // does not move.
            ShadowLooper.idleMainLooper();
            result = value.call();
        }
        return result;
    }

    /** Runs the looper until the value is there, for at most 20 seconds. */
    public static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        T result = value.call();
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            result = value.call();
        }
        assertNotNull("timed out", result);
        return result;
    }
}
