/*
 * Runs a one-second RxJava interval that counts ticks, passes the running count to every
 * registered callback and fires a change notice on each sixtieth tick. attach starts the timer and
 * adds an app-state listener that stops the timer when the app goes to the background and restarts
 * it in the foreground. onDestroy disposes the timer and removes the listener before the base
 * class drops the view. The tick count carries over across stops and restarts.
 */
package app.mining.presenter;

import android.app.Activity;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mining.manager.CollectionUtils;

import app.AppContext;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lifecycle.ActivityListener;

import presenter.PresenterHolder;

import contract.MiningListener;

import io.reactivex.functions.Consumer;

/** Timer-based coin presenter for the mining screen. */
public class CoinTimerPresenter extends BasePresenter<MiningListener.Callback>
        implements MiningListener {
    /**
     * Current interval subscription; null or disposed means the timer is stopped.
     */
    private Disposable timerSubscription;
    /**
     * Cumulative ticks since creation; it is never reset, so a restart continues the count and
     * keeps the minute cadence.
     */
    private int tickCount;
    private ActivityListener appStateListener;

    /**
     * Stop the mining timer.
     */
    private void stopTimer() {
        // Only a live subscription is disposed and cleared; a disposed one left in the field still
        // counts as stopped in onForeground.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }

    /**
     * Start the mining timer.
     */
    private void startTimer() {
        // Disposing any earlier subscription first keeps at most one interval running, so a
        // repeated attach does not double the tick rate.
        stopTimer();
        // First emission comes after one second, then one per second, delivered through the shared
        // io-to-main transformer.
        timerSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        CoinTimerPresenter.this.onTick();
                    }
                });
    }

    /**
     * Update the timer state based on activity lifecycle. The listener is added once per
     * presenter and removed on destroy.
     */
    private void registerAppStateListener() {
        // The guard makes repeated attach calls register only one listener.
        if (appStateListener != null) {
            return;
        }
        appStateListener = new ActivityListener() {
            @Override
            public void onActivityCreated(Activity activity) {
                ActivityListener.super.onActivityCreated(activity);
            }

            @Override
            public void onForeground() {
                // Restarts only when no live timer exists, so returning to the foreground does not
                // reset an interval that is already running.
                if (timerSubscription == null || timerSubscription.isDisposed()) {
                    startTimer();
                }
            }

            @Override
            public void onBackground(WeakReference<Activity> activityWeakReference) {
                stopTimer();
            }

            public void onActivityStopped() {
            }
        };
        AppContext.getInstance().addActivityListener(appStateListener);
    }

    /**
     * Notify listeners that a minute has elapsed.
     */
    private void notifyMinute() {
        // callbacks stays null until the first addCallback, so there may be no one to notify yet.
        if (callbacks != null) {
            for (Callback callback : callbacks) {
                callback.notifyChanged();
            }
        }
    }

    /**
     * Notify listeners about the current coin tick.
     */
    private void notifyTick(int coinCount) {
        List<MiningListener.Callback> listeners = callbacks;
        if (listeners != null) {
            CollectionUtils.forEachList(listeners, callback -> dispatchTick(coinCount, callback));
        }
    }

    /**
     * Handle one timer tick.
     */
    private void onTick() {
        tickCount += 1;
        notifyTick(tickCount);
        // Example: ticks 60, 120 and 180 each send a minute notice after their tick notice; tick
        // 61 sends only the tick notice.
        if (tickCount % 60 == 0) {
            notifyMinute();
        }
    }

    /**
     * Dispatch a coin tick to one callback.
     */
    private static void dispatchTick(int coinCount, Callback callback) {
        callback.onTick(coinCount);
    }

    @Override
    public void attach(BaseView view, PresenterHolder manager) {
        super.attach(view, manager);
        startTimer();
        registerAppStateListener();
    }

    @Override
    public void onDestroy() {
        // Stopping and removing the listener before the base clears the view keeps a later
        // foreground event from restarting the timer; nulling the field lets a later attach
        // register a listener again.
        stopTimer();
        AppContext.getInstance().removeActivityListener(appStateListener);
        appStateListener = null;
        super.onDestroy();
    }
}
