/*
 * Fetches the remote ad config and keeps retrying until a fetch succeeds. load() allows one fetch
 * at a time. On failure it raises the failure count, arms a timer whose delay grows with the
 * square of that count, and registers a connectivity receiver so that regained network retries at
 * once. On success it stores the config, copies its fields into AppConfig, clears the timer and
 * the receiver, and calls the ReadyCallback. pendingLoad, failCount and retryTimer are shared by
 * the fetch callbacks, the timer, the receiver and the package-level methods.
 */
package ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.fenreria.sdk.AdConfig;
import com.fenreria.sdk.AnalyticsEvent;
import com.fenreria.sdk.ConfigLoader;
import com.fenreria.sdk.InitResult;
import com.fenreria.sdk.LoadCallback;
import com.fenreria.sdk.LogUtils;
import com.fenreria.sdk.NetworkUtils;

import io.reactivex.Observable;
import ads.loader.Cancelable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

class InitRetryLoader {
    interface ReadyCallback {
        void onReady();
    }
    private final Context context;
    private final InitParams params;
    private final ReadyCallback callback;
    /**
     * Non-null while a fetch is in flight; load() returns early while it is set, so only one fetch
     * runs at a time.
     */
    private Cancelable pendingLoad;
    private AdConfig config;
    /**
     * Consecutive failures since the last reset; scheduleRetry turns this count into the retry
     * delay.
     */
    private int failCount = 0;
    private Disposable retryTimer;
    /**
     * Guards receiverRegistered and the register and unregister calls; it is a different monitor
     * from the one retryIfNeeded synchronizes on.
     */
    private final Object lock = new Object();
    private boolean receiverRegistered = false;

    InitRetryLoader(Context context, InitParams params, ReadyCallback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Runs when the Rx timer fires, which by default is on RxJava's computation scheduler rather
     * than the main thread. The handle is cleared first so that scheduleLoadDelayed no longer sees
     * a waiting timer.
     */
    private void onRetryTimer(Long tick) {
        retryTimer = null;
        load();
    }

    private boolean hasPendingLoad() {
        return pendingLoad != null;
    }

    private void registerNetworkReceiver() {
        synchronized (lock) {
            if (receiverRegistered) {
                return;
            }
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
        }
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            boolean connected = NetworkUtils.isNetworkConnected(context);
            if (!connected) {
                return;
            }
            ActivityTracker lifecycle = FenreriaSdk.getInstance().getActivityTracker();
            // Acts only when an activity has started and no config is loaded or being fetched.
            if (lifecycle == null || !lifecycle.hasStartedActivity() || isLoaded() || hasPendingLoad()) {
                return;
            }
            retryIfNeeded();
        }
    };

    /**
     * Zeroing the failure count makes scheduleRetry compute a 0 s delay, so this loads at once
     * instead of waiting out the backoff.
     */
    private synchronized void retryIfNeeded() {
        if (!isLoaded() && !hasPendingLoad()) {
            resetRetry();
            scheduleRetry();
        }
    }

    private void unregisterNetworkReceiver() {
        synchronized (lock) {
            if (!receiverRegistered) {
                return;
            }
            context.unregisterReceiver(networkReceiver);
        }
    }

    AdConfig getConfig() {
        return config;
    }

    boolean isLoaded() {
        return config != null;
    }

    void load() {
        if (pendingLoad != null) {
            return;
        }
        pendingLoad = ConfigLoader.fetch(params.getAppId(),
                params.getChannel(),
                AppConfig.getInstance().gaid,
                new LoadCallback<AdConfig>() {
                    @Override
                    public void onError(int reason, String message, String body) {
                        FenreriaLogger.logError("FenreRia", "init failed: " + reason + ", " + body);
                        // Once the fetch is cleared and failCount is incremented to at least 1,
                        // scheduleRetry arms a timer rather than loading straight away: 10 s after
                        // the first failure, 40 s after the second.
                        pendingLoad = null;
                        failCount++;
                        scheduleRetry();
                        registerNetworkReceiver();
                        LogUtils.logEvents(new AnalyticsEvent[]{new InitResult(false, reason, message, body)});
                    }

                    @Override
                    public void onLoaded(AdConfig data) {
                        pendingLoad = null;
                        // Set before callback.onReady() so that isLoaded() and getConfig() already
                        // return the new config inside the callback.
                        config = data;
                        // Cancels any timer left by an earlier failure so it cannot start another
                        // fetch.
                        resetRetry();
                        unregisterNetworkReceiver();
                        UidStore.saveUid(context, data.getUid());
                        AppConfig.getInstance().publisherFlag = config.getPublisherFlag();
                        AppConfig.getInstance().interstitialSkipTime = config.getInterstitialSkipTime();
                        AppConfig.getInstance().adSettings = config.getStyleWids();
                        AppConfig.getInstance().trackSettings = config.getFeatureConfig();
                        AppConfig.getInstance().apiHost = config.getApiHost();
                        callback.onReady();
                        LogUtils.logEvents(new AnalyticsEvent[]{new InitResult(true, 0, null, null)});
                    }
                });
    }

    void scheduleRetry() {
        // Disposing the earlier timer keeps at most one retry waiting.
        if (retryTimer != null) {
            retryTimer.dispose();
        }
        // Delay grows with the square of consecutive failures; no failures means load right away.
        int delay = 10 * (int)Math.pow(failCount, 2);
        // With failCount 1 the delay is 10 s, with 2 it is 40 s, with 3 it is 90 s; with 0 the
        // else branch loads now.
        if (delay > 0) {
            retryTimer = Observable.timer(delay, TimeUnit.SECONDS).subscribe(this::onRetryTimer);
        } else {
            load();
        }
    }

    void resetRetry() {
        failCount = 0;
        if (retryTimer != null) {
            retryTimer.dispose();
            retryTimer = null;
        }
    }

    /**
     * Does nothing when a config is loaded, a fetch is running or a retry timer is waiting.
     * Otherwise, after 200 ms on the main looper, it calls retryIfNeeded, which checks the state
     * again and then loads immediately.
     */
    void scheduleLoadDelayed() {
        if (isLoaded() || hasPendingLoad() || retryTimer != null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryIfNeeded();
            }
        }, 200);
    }
}
