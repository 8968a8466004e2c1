/*
 * Checks the SDK's start with RxJava's computation scheduler swapped for a TestScheduler: retry
 * delays pass only when the test advances virtual time, while network replies still come in real
 * time and are awaited by polling. After the failures, the backend starts on the base url's port
 * and the retry is pinned to its exact second. until and provider are reused by RewardedVideoTest.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bo.hooked.ads.provider.FenreRiaProvider;
import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.FenreriaEndpoints;

import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import ads.AppConfig;
import ads.FenreriaSdk;
import ads.UidStore;
import config.ApiConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The SDK's start through its provider: the config comes from the SDK server; while the server
 * can't be reached, the fetch is retried after 10 s, then 40 s (the square of the failures).
 */
@RunWith(RobolectricTestRunner.class)
public class FenreriaSdkTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        // Gives later tests in the same process RxJava's own computation scheduler back.
        RxJavaPlugins.reset();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void initFetchesTheConfigAndRetriesOnFailureWithGrowingDelays() throws Exception {
        TestScheduler timers = new TestScheduler();
        // RxJava's timed operators default to the computation scheduler, so their delays now pass
        // only on advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        Application app = RuntimeEnvironment.getApplication();

        // The SDK server is down: the first fetch fails and the SDK waits for the network.
        FenreRiaProvider provider = provider();
        // Waits in real time for that receiver, the only sign here that the first fetch has
        // failed.
        until(() -> listensForConnectivity(app) ? Boolean.TRUE : null);
        // Ends the first 10 s delay; spin then gives the second fetch a second of real time to
        // fail.
        timers.advanceTimeBy(10, TimeUnit.SECONDS);
        spin();
        assertFalse(FenreriaSdk.isInitialized());

        // Back up: the third fetch comes 40 s after the second failure, not before.
        backend = new BackendServer(URI.create(ApiConfig.getBaseUrl()).getPort());
        backend.start();
        FenreriaEndpoints server = FenreriaEndpoints.of(backend);
        // Virtual clock now at 49 s: the second failure came at 10 s, so its 40 s delay ends at 50
        // s.
        timers.advanceTimeBy(39, TimeUnit.SECONDS);
        spin();
        assertEquals(0, server.getConfigRequests());
        assertFalse(provider.isEnabled());

        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        // At 50 s the fetch runs, and until allows up to 20 s of real time for the reply and the
        // init.
        until(() -> FenreriaSdk.isInitialized() ? Boolean.TRUE : null);
        assertEquals(1, server.getConfigRequests());
        assertTrue(provider.isEnabled());
        assertFalse(UidStore.getUid(app).isEmpty());
        assertEquals(FenreriaEndpoints.rewardedUnitOf(app.getPackageName()),
                AppConfig.getInstance().adSettings.getRewardedVideoWids()[0]);
    }

    private static boolean listensForConnectivity(Application app) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }

    /** The SDK's provider, once the app's start has set up ARouter. */
    static FenreRiaProvider provider() throws Exception {
        // ARouter throws while the app's start has not yet set it up; each throw is read as not
        // ready and polled again.
        return until(() -> {
            try {
                return (FenreRiaProvider) ARouter.getInstance().build("/fenreria/service").navigation();
            } catch (RuntimeException notYet) {
                return null;
            }
        });
    }

    /** Runs the main looper for a second of real time, for replies that may come. */
    private static void spin() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Polls value until it returns non-null or 20 s of System.nanoTime pass, idling the main
     * looper between calls so posted callbacks run; a null at the deadline fails with "timed out".
     */
    static <T> T until(Callable<T> value) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        T result = value.call();
        while (result == null && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            result = value.call();
        }
        assertNotNull("timed out", result);
        return result;
    }
}
