/*
 * Drives the tap button on the mining page. It handles a looping Lottie animation loaded from a
 * URL, the click and touch handlers, popups named by the server, and a tap analytics event limited
 * to one per two hours. onAttach creates the TapCounter, finds the animation view and binds the
 * listeners, so the methods that touch animationView need onAttach to have run first. A click asks
 * MiningTapPresenter for a reward and runs the animation at speed 5. Speed returns to 1 at the
 * next loop boundary or after five seconds once a reward is paid. At most one popup from this
 * binding shows at a time. Subclasses supply the three abstract reactions.
 */
package app.mining2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.ui.binding.BaseMiningPresenter;
import com.bo.hooked.service.dialog.IPopupService;

import popup.PopupCallback;
import app.navigation.Router;
import locator.ServiceLocator;
import prefs.PrefsHelper;
import app.tap.MiningTapPresenter;

/**
 * 挖矿主页中心点击区域的基础实现：控制 Lottie 动画、处理点击，并按需显示弹窗。
 */
public abstract class MiningTapBinding extends BaseMiningPresenter {

    /**
     * 动画视图，用于播放点击动画
     */
    private LottieAnimationView animationView;
    /**
     * 动画资源 URL，用于加载动画
     */
    private String animationUrl;
    /**
     * 是否已经初始化
     */
    private boolean initialized = false;
    /**
     * 弹窗是否正在显示
     */
    private boolean popupShowing;
    /**
     * 宿主视图
     */
    protected BaseView baseView;

    /**
     * This is null until onAttach. onDestroy and onStop check for null, while the touch listener
     * is only bound after the counter exists.
     */
    private com.bo.hooked.mining.helper.TapCounter tapHelper;

    /**
     * This task is posted on the host view. Each rewarded tap removes it before posting it again,
     * so repeated taps push the reset back. For example, taps at 0 s and 3 s end the boost at 8 s.
     */
    private Runnable resetSpeedTask = new Runnable() {
        @Override
        public void run() {
            onTapAnimationEnd();
            animationView.setSpeed(1);
        }
    };

    public MiningTapBinding(BaseView baseView) {
        this.baseView = baseView;
    }

    /**
     * 停止金币倒计时。
     */
    private void stopCoinTimer() {
        // Despite its name, this asks the tap presenter to refresh. It does nothing if the holder
        // or the tap presenter is absent.
        if (presenter != null && presenter.getPresenter(MiningTapPresenter.class) != null) {
            presenter.getPresenter(MiningTapPresenter.class).refresh();
        }
    }

    /**
     * 必要时上报一次点击事件（两小时内最多一次）。
     */
    private void reportTapIfDue() {
        // Elapsed time counts from boot, but the stored value survives reboots in the preferences.
        long currentTime = SystemClock.elapsedRealtime();
        long lastTime = PrefsHelper.getInstance().getLong("LAST_TAP_TIME", 0L);
        // The report is skipped only when uptime exceeds 7,200,000 ms and less than that has
        // passed since the stored time. With 3 h of uptime and a stored 2.5 h, the 0.5 h gap is
        // skipped. With 1 h of uptime, the event is always reported.
        if (currentTime > 2 * 60 * 60 * 1000 && currentTime - lastTime < 2 * 60 * 60 * 1000) {
            return;
        }
        // The time is saved only after reporting, so a skipped call does not move the two-hour
        // window.
        reportEvent("app_115", null);
        PrefsHelper.getInstance().putLong("LAST_TAP_TIME", currentTime);
    }

    /**
     * 重置弹窗相关状态。
     */
    private void resetPopupState() {
        if (presenter != null && presenter.getCache() != null
                && presenter.getCache().getMiningInfo() != null) {
            // Clearing the cached code means a later onInfoUpdated with the same cached bean finds
            // an empty code and shows nothing.
            presenter.getCache().getMiningInfo().setPopupCode("");
        }
        popupShowing = false;
    }

    /**
     * 显示弹窗
     *
     * @param popupCode 弹窗代码
     */
    private void showPopup(String popupCode) {
        // A null or empty code is ignored. A code that arrives while a popup is showing is
        // dropped, not queued.
        if (!TextUtils.isEmpty(popupCode) && !popupShowing) {
            popupShowing = true;
            ServiceLocator.getInstance().getService(IPopupService.class).showPopup(popupCode, baseView, new PopupCallback() {
                @Override
                public void onCancel() {
                    resetPopupState();
                }

                @Override
                public void onDismiss() {
                    resetPopupState();
                    // Only a dismiss refreshes the tap presenter. A cancel just clears the state.
                    stopCoinTimer();
                }
            });
        }
    }

    /**
     * 加速动画
     */
    private void speedUpAnimation() {
        // Playback starts only when a URL has been loaded, but the speed is set to 5 either way.
        if (!animationView.isAnimating()) {
            if (!TextUtils.isEmpty(animationUrl)) {
                animationView.playAnimation();
            }
        }
        animationView.setSpeed(5.0f);
    }

    /**
     * 绑定点击按钮的点击和触摸监听
     */
    private void bindTapListeners() {
        int tapBtnId = R.id.iv_tap_btn;
        getViewHelper().setOnClickListener(tapBtnId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTapClicked();
            }
        });
        getViewHelper().setOnTouchListener(tapBtnId, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener runs before the click is performed, so TapCounter sees each
                // release before onTapClicked. Returning false lets the click still fire.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tapHelper.onTap(presenter, event.getX(), event.getY());
                }
                return false;
            }
        });
    }

    /**
     * 重置动画
     */
    private void resetAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
            // Rewinding to progress 0 leaves the first frame showing, unlike a pause, which keeps
            // its position.
            animationView.setProgress(0);
        }
    }

    /**
     * 设置动画
     */
    private void setupAnimation() {
        animationView = (LottieAnimationView) getViewHelper().findView(R.id.lottie_mining);
        animationView.setImageAssetsFolder("images");
        // The animation loops until it is reset. The repeat listener below decides when it stops.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Any boost is dropped at each loop boundary, so speed 5 lasts at most until the
                // loop ends.
                if (animationView.getSpeed() > 1){
                    animationView.setSpeed(1);
                }
                // Once mining is no longer running, the animation is stopped and rewound at the
                // next loop boundary.
                if (presenter != null && presenter.getPresenter(MiningTapPresenter.class) != null) {
                    if (!presenter.getPresenter(MiningTapPresenter.class).isRunning()) {
                        resetAnimation();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //播放结束后，速度恢复原值
                if (animationView.getSpeed() > 1){
                    animationView.setSpeed(1);
                }
            }
        });
    }

    public void pauseAnimation() {
        if (animationView.isAnimating()) {
            animationView.pauseAnimation();
        }
    }

    /**
     * 播放动画
     */
    public void playAnimation() {
        // The holder and the tap presenter are used without null checks here and in
        // resumeAnimation.
        if (presenter.getPresenter(MiningTapPresenter.class).isRunning()) {
            if (!TextUtils.isEmpty(animationUrl)) {
                animationView.playAnimation();
            }
        }
    }

    /**
     * 恢复动画
     */
    public void resumeAnimation() {
        // Playback resumes only if it is paused, a URL exists and mining is running.
        if (!animationView.isAnimating()) {
            if (!TextUtils.isEmpty(animationUrl)) {
                if (presenter.getPresenter(MiningTapPresenter.class).isRunning()) {
                    animationView.resumeAnimation();
                }
            }
        }
    }

    /**
     * 加载动画
     */
    public void loadAnimation(String url) {
        // TextUtils.equals treats two nulls as equal, so repeating the same URL, or null twice,
        // reloads nothing.
        if (!TextUtils.equals(url, animationUrl)) {
            animationUrl = url;
            if (animationView.isAnimating()) {
                resetAnimation();
            }
            animationView.setAnimationFromUrl(url);
            // If loading fails, the view shows the default mining drawable instead of an
            // animation.
            animationView.setFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable error) {
                    animationView.setImageResource(R.drawable.mining_default_mining_img);
                }
            });
            // A new URL starts playing at once, but only while mining is running.
            playAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation is rewound before the tap counter is told that mining has stopped.
        resetAnimation();
        if (tapHelper != null) {
            tapHelper.onMiningStop();
        }
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        tapHelper = new com.bo.hooked.mining.helper.TapCounter();
        setupAnimation();
        bindTapListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseAnimation();
        if (tapHelper != null) {
            // Pending tap reports are flushed whenever the page stops.
            tapHelper.reportPending();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        resumeAnimation();

    }

    @Override
    @CallSuper
    public void onPageData(MiningPageDataBean pageData) {
        // The mining config must be present. The popup check runs only when a mining response
        // exists.
        loadAnimation(pageData.getMiningConfig().getMiningImgUrl());
        if (pageData.getMiningResp() != null) {
            showPopup(pageData.getMiningResp().getPopupCode());
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onMiningStateChanged() {
        super.onMiningStateChanged();
        // After the base handling, the animation starts if the tap presenter reports that it is
        // running.
        playAnimation();
    }

    @Override
    @CallSuper
    public void onInfoUpdated(MiningInfoBean info) {
        if (info != null) {
            // 先显示弹窗
            showPopup(info.getPopupCode());
            // A sign of "1" triggers the throttled report. Clearing the sign afterwards keeps the
            // same bean from reporting twice.
            if (TextUtils.equals(info.getSign(), "1")) {
                reportTapIfDue();
                info.setSign("");
            }
        }
    }


    /**
     * 执行 {@link #onCreate()}（仅执行一次）
     */
    protected void ensureInitialized() {
        // The flag is set only after onCreate returns, so an exception there leaves it unset and
        // the next call runs onCreate again.
        if (!initialized) {
            onCreate();
            initialized = true;
        }
    }

    /**
     * 点击按钮：没有进行中的挖矿时先回调 {@link #onMiningStateChanged()}，再向 {@link MiningTapPresenter} 提交一次点击并加速动画；
     * 获得金币时回调 {@link #onCoinsEarned(int)} 并在 5 秒后恢复动画速度，
     * 否则在倒计时仍在进行时回调 {@link #onCountdownEnd()}。
     */
    protected void onTapClicked() {
        // For example, with no running session and no start time or countdown, the first tap calls
        // onMiningStateChanged, which may start playback. It then asks for a reward for one tap.
        boolean active = hasActiveCountdown();
        if (!active) {
            // The mining state change (the animation's start) runs only when no mining session exists.
            onMiningStateChanged();
        }

        int earned = presenter.getPresenter(MiningTapPresenter.class).getCoinReward(1);
        speedUpAnimation();
        if (earned > 0) {
            onCoinsEarned(earned);
            // Removing the task before posting keeps only one reset pending.
            getViewHelper().getView().removeCallbacks(resetSpeedTask);
            getViewHelper().getView().postDelayed(resetSpeedTask, 5000);
        } else {
            // The cache is used here without a null check.
            MiningInfoBean info = presenter.getCache().getMiningInfo();
            if ((info != null) && (info.getCountDown() > 0)) {
                onCountdownEnd();
            }
        }
    }

    protected void showTapGuide() {
        Router navigation = new Router(getViewContext());
        navigation.openGuide();
    }

    /**
     * 判断当前是否已经有进行中的挖矿会话。
     * <p>
     * 满足以下任一条件即视为已开始：
     * <ol>
     *     <li>{@link MiningTapPresenter} 处于挖矿中；</li>
     *     <li>{@link MiningInfoBean} 中记录了开始时间；</li>
     *     <li>{@link MiningInfoBean} 中依然存在剩余倒计时时间。</li>
     * </ol>
     * </p>
     *
     * @return 如果有任何正在进行的挖矿会话则返回 {@code true}
     */
    protected boolean hasActiveCountdown() {
        // A session counts as active if mining is running, a start time is recorded, or the
        // countdown is positive. For example, a countdown of 0 with an empty start time gives
        // false.
        if (presenter.getPresenter(MiningTapPresenter.class).isRunning()) {
            return true;
        }
        if (presenter.getCache() != null && presenter.getCache().getMiningInfo() != null) {
            MiningInfoBean info = presenter.getCache().getMiningInfo();
            return !TextUtils.isEmpty(info.getStartTime()) || info.getCountDown() > 0;
        }
        return false;
    }

    // ================= 抽象方法，由子类实现 =================

    /**
     * 抽象方法：点击获得金币时的处理
     *
     * @param newAmount 获取的金币数量
     */
    protected abstract void onCoinsEarned(int newAmount);

    /**
     * 抽象方法：点击未获得金币且倒计时仍在进行时的处理
     */
    protected abstract void onCountdownEnd();

    /**
     * 抽象方法：点击加速结束（5 秒后）时的处理
     */
    protected abstract void onTapAnimationEnd();


}
