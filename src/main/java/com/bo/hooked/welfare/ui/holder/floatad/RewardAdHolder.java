package com.bo.hooked.welfare.ui.holder.floatad;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bo.hooked.common.mvp.presenter.PresenterProviders;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.TimeUtils;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.welfare.R;
import com.bo.hooked.welfare.api.bean.RewardBoxBean;
import com.bo.hooked.welfare.ui.holder.BaseHolder;

import java.util.HashMap;
import java.util.Map;

import report.events.EventFactory;
import time.format.TimeParts;
import locator.ServiceLocator;
import presenters.RewardPresenter;

/**
 * Floating reward box. It counts down the time left, then shows the coin amount. Taps are acted on
 * only after the countdown is over.
 */
public class RewardAdHolder extends BaseHolder {

    /**
     * Initialized with the field, before the constructor body runs, so the presenter exists when
     * initClickListener is called.
     */
    RewardPresenter presenter = PresenterProviders.getPresenter(this,
            RewardPresenter.class);


    private int countdownSeconds; // countdown time
    private RewardBoxBean rewardBox;
    private ObjectAnimator amountAnimator;
    private LottieAnimationView goldBoxAnim;


    public RewardAdHolder(BaseView view, ViewGroup container) {
        super(view, container);
        initClickListener();
    }

    private void initClickListener() {
        getViewHelper().setOnClickListener(R.id.cl_reward_ad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While seconds remain, taps are ignored and nothing is reported.
                if (countdownSeconds > 0) {
                    // not clickable while the countdown is running
                    return;
                }

                // Each accepted tap produces two reports: one through the presenter and one
                // immediate app event with the coin count.
                presenter.reportClick("RewardVideoAd");


                ServiceLocator.getInstance().getService(IReportService.class)
                        .reportEventImmediately(EventFactory.createAppEvent
                                ("app_162", buildReportParams()));

            }
        });
    }

    /**
     * The map is empty when no box is bound, so the event is sent without coins.
     */
    private Map<String, Object> buildReportParams() {
        Map<String, Object> params = new HashMap<>();

        if (rewardBox != null) {
            params.put("coins", rewardBox.getCoins());
        }

        return params;
    }

    /**
     * Failures to load the animation are swallowed. Nothing is retried.
     */
    private static void onAnimationError(Throwable throwable) {
    }

    /**
     * Can be called repeatedly. The reference is cleared so that a later start creates a new
     * animator.
     */
    private void cancelAmountAnimation() {
        if (amountAnimator != null) {
            amountAnimator.cancel();
            amountAnimator = null;
        }
    }

    /**
     * countdownSeconds mirrors the box's left time, and onCountdownTick decrements it on each tick
     * driven by the presenter.
     */
    private void startCountdown() {
        if (rewardBox == null) {
            return;
        }
        int leftTime = rewardBox.getLeftTime();
        countdownSeconds = leftTime;

        presenter.startTimer(leftTime);

        getViewHelper()
                .setVisibility(R.id.ll_ad_countdown, View.VISIBLE)
                .setVisibility(R.id.tv_ad_amount, View.GONE);
    }

    /**
     * Start playing the gold box animation
     * Loads an animation file from the specified URL
     * Continuous playback (REPEAT_COUNT = -1)
     */
    private void playGoldBoxAnim() {
        // Requires a bound box. The repeat count of -1 means the animation repeats indefinitely.
        goldBoxAnim = (LottieAnimationView) getViewHelper().findView(R.id.lottie_gold_box);
        goldBoxAnim.setAnimationFromUrl(rewardBox.getImg());
        goldBoxAnim.setFailureListener(RewardAdHolder::onAnimationError);
        goldBoxAnim.playAnimation();
        goldBoxAnim.setRepeatCount(-1);
    }

    /**
     * Displays the coin amount, hiding the countdown UI.
     * Starts a zooming animation for visual feedback.
     */
    private void showCoinAmount() {
        if (rewardBox == null) {
            return;
        }
        // Hide countdown UI and show the amount text view
        getViewHelper()
                .setVisibility(R.id.ll_ad_countdown, View.GONE)
                .setVisibility(R.id.tv_ad_amount, View.VISIBLE);

        // Set the text to show the coins earned (with a "+" prefix)
        getViewHelper().setText(R.id.tv_ad_amount, "+" + rewardBox.getCoins());

        // Start a scaling animation
        startScaleAnimation((TextView) getViewHelper().findView(R.id.tv_ad_amount));

        // Zero here re-enables the click handler.
        countdownSeconds = 0; // Reset countdown seconds
    }

    /**
     * Creates a "breathing" effect: scale up to 1.1 then back down to 1.0
     * Repeats 3 times
     */
    private void startScaleAnimation(TextView textView) {
        cancelAmountAnimation(); // First, cancel any existing animation

        // Create scale animation with 4 keyframes for smooth "breathing" effect
        amountAnimator = ObjectAnimator.ofPropertyValuesHolder(textView,
                PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.0f, 1.1f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.0f, 1.1f, 1.0f));

        // Three repeats means four plays in total, about 2 seconds at 500 ms each.
        amountAnimator.setRepeatCount(3); //animation repeats 3 times
        amountAnimator.setDuration(500); //0.5 seconds per cycle
        amountAnimator.start();
    }

    public View getRootView() {
        return getContainer();
    }

    /**
     * Pauses the timer so ticks stop while the card is hidden.
     */
    public void hideRewardAd() {
        getViewHelper().setVisibility(R.id.cl_reward_ad, View.GONE);
        presenter.pauseTimer();
    }

    /**
     * Called once per timer tick, and each call removes one second. For example, 3725 becomes
     * 3724, which is split into 1 h, 2 min and 4 s. At zero or below, the digits are no longer
     * updated.
     */
    public void onCountdownTick() {
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            presenter.pauseTimer();
            presenter.resumeTimer();
        } else {
            TimeParts timeParts = TimeUtils.secondsToTime(countdownSeconds);
            getViewHelper().setText(R.id.tv_ad_hour, timeParts.formatHour())
                    .setText(R.id.tv_ad_minute, timeParts.formatMinute())
                    .setText(R.id.tv_ad_second, timeParts.formatSecond());
        }

    }

    /**
     * Binds the provided data to the UI components and starts relevant animations
     * Also handles the switching between countdown/amount display based on timer status
     *
     * @param rewardBox The data model containing all information needed to display
     */
    public void bind(RewardBoxBean rewardBox) {
        // The box must be non-null, since getLeftTime is read without a check.
        this.rewardBox = rewardBox;
        playGoldBoxAnim();
        // Make the entire ad card visible
        getViewHelper().setVisibility(R.id.cl_reward_ad, View.VISIBLE);
        // Decide what to show based on whether there is time left
        if (rewardBox.getLeftTime() > 0) {
            startCountdown(); // If time remains, start the countdown
        } else {
            showCoinAmount(); // Otherwise, show rewards and scaling animation
        }
    }

    @Override
    public void onHolderStop() {
        super.onHolderStop();
        presenter.pauseTimer();
        // Pauses only a running animation, and onHolderStart resumes only a stopped one, so
        // repeated calls have no further effect.
        if (goldBoxAnim != null && goldBoxAnim.isAnimating()) {
            goldBoxAnim.pauseAnimation();
        }

        // The amount animation is cancelled, not paused, and onHolderStart does not restart it.
        cancelAmountAnimation();
    }

    @Override
    public void onHolderStart() {
        super.onHolderStart();
        presenter.resumeTimer();
        if (goldBoxAnim != null && !goldBoxAnim.isAnimating()) {
            goldBoxAnim.resumeAnimation();
        }
    }


}
