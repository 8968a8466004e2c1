/*
 * Asks WebpackManager to refresh its packages every ten minutes while the app is in the
 * foreground. start registers activity callbacks and starts a repeating timer. Going to the
 * background disposes the timer; returning to the foreground restarts it and refreshes at once
 * when the last refresh is ten minutes old or more. lastRefreshTime is shared by the timer and the
 * foreground check, so either path restarts the ten-minute window.
 */
package app.webpack;

import android.app.Activity;

import com.bo.hooked.common.util.RxJavaUtils;

import app.AppContext;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import lifecycle.ActivityListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class WebpackRefreshTimer {
    private Disposable timerDisposable;
    /**
     * Starts at 0, so the first onForeground always refreshes.
     */
    private long lastRefreshTime;

    private void registerCallbacks() {
        AppContext.getInstance().addActivityListener(new ActivityListener() {
            @Override
            public void onActivityCreated(Activity activity) {
                // Starts only if no timer runs (none yet, or onBackground stopped it), so a second
                // interval is not created.
                if (timerDisposable == null) {
                    startTimer();
                }
            }

            @Override
            public void onBackground(WeakReference<Activity> activity) {
                stopTimer();
            }

            @Override
            public void onForeground() {
                if (timerDisposable == null) {
                    startTimer();
                }

                long currentTime = System.currentTimeMillis();
                // 600000 ms is ten minutes, the same span as the timer period.
                if (currentTime - lastRefreshTime >= 600000L) {
                    refreshWebpacks();
                }
            }

            @Override
            public void onReturnToForeground() {

            }
        });
    }

    private void refreshWebpacks() {
        WebpackManager.getInstance().refresh();
        // Recorded after the refresh call, so onForeground measures from the latest refresh by
        // either path.
        lastRefreshTime = System.currentTimeMillis();
    }

    private void stopTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // Cleared so onActivityCreated can tell the timer is stopped.
        timerDisposable = null;
    }

    private void startTimer() {
        // First tick after ten minutes, then one every ten minutes after that.
        timerDisposable = Observable.interval(600000L, 600000L, TimeUnit.MILLISECONDS)
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refreshWebpacks();
                    }
                });
    }

    /**
     * Each call registers another listener and starts a timer, replacing the stored disposable.
     */
    public void start() {
        //10分钟定时器
        registerCallbacks();
        startTimer();
    }
}
