/*
 * Keeps the floating reward box's state for a RewardAdHolder. Attaching loads the box through
 * WelfareApi and binds it, or hides the box when the load fails. startTimer begins a countdown
 * that takes one from secondsLeft each second on an Rx interval and tells the view after every
 * tick. pauseTimer stops the ticks but keeps the seconds left; resumeTimer restarts them or, once
 * none are left, reloads the box. Detaching pauses the timer, and taps are sent as ad_click events
 * through the report service.
 */
package presenters;

import androidx.annotation.NonNull;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.welfare.api.bean.RewardBoxBean;
import com.bo.hooked.welfare.ui.holder.floatad.RewardAdHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.welfare.api.WelfareApi;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import locator.ServiceLocator;
import observer.ResultObserver;
import report.events.EventFactory;

/**
 * Presenter of the floating reward box: loads the box from /hooked-activity/box/entrance, ticks
 * its countdown once a second and reports taps on it.
 */
public class RewardPresenter extends BasePresenter<RewardAdHolder> {
    /**
     * The running tick subscription, or null when no countdown is ticking. resumeTimer relies on
     * the null to avoid starting a second interval.
     */
    private Disposable timer;
    /** Seconds left on the running countdown; the box is loaded again when it runs out. */
    private int secondsLeft;
    /**
     * True while a countdown is owed. It is cleared when the countdown ends or when startTimer
     * gets zero or less, and resumeTimer then does nothing.
     */
    private boolean counting;

    @Override
    protected void onAttach(@NonNull RewardAdHolder view) {
        loadRewardBox();
    }

    @Override
    protected void onDetach() {
        pauseTimer();
    }

    public void loadRewardBox() {
        WelfareApi.getInstance().requestRewardAd()
                .compose(RxJavaUtils.ioToMainScheduler())
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<RewardBoxBean>(getView()) {
                    @Override
                    protected void onSuccess(RewardBoxBean box) {
                        // The view may have detached while the request ran, so it is checked
                        // before binding.
                        if (getView() != null) {
                            getView().bind(box);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        if (getView() != null) {
                            getView().hideRewardAd();
                        }
                        return true;
                    }
                });
    }

    /**
     * Example: startTimer(5) sets 5 seconds and counting, drops any running ticks, then starts new
     * ones. startTimer(0) only stops the ticks, because counting is false.
     */
    public void startTimer(int seconds) {
        secondsLeft = seconds;
        counting = seconds > 0;
        pauseTimer();
        resumeTimer();
    }

    public void pauseTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        // Set to null even after dispose, so resumeTimer sees the countdown as stopped.
        timer = null;
    }

    /**
     * Restarts the ticks of a countdown that still has time; a countdown that ran out loads the
     * box again, which then shows its coins.
     */
    public void resumeTimer() {
        if (!counting || timer != null) {
            return;
        }
        // Reached only when no ticks are running and the seconds are used up. The countdown ends
        // once, and the box is reloaded instead of new ticks starting.
        if (secondsLeft <= 0) {
            counting = false;
            loadRewardBox();
            return;
        }
        // The first tick comes after one second, then one every second. Each tick takes a second
        // off and notifies the view if one is attached.
        timer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        secondsLeft--;
                        if (getView() != null) {
                            getView().onCountdownTick();
                        }
                    }
                });
    }

    public void reportClick(String code) {
        Map<String, Object> params = new HashMap<>();
        // The tapped box's code is the event's only param.
        params.put("code", code);
        ServiceLocator.getInstance().getService(IReportService.class)
                .reportEvent(EventFactory.createAppEvent("ad_click", params));
    }
}
