/*
 * Shows a full-width strip near the top of the window that counts down a fixed number of seconds
 * and has a close button. show inflates the view, adds it through the WindowManager and binds the
 * click handler, which also starts the RxJava timer. Each tick rewrites the remaining time, and
 * the last tick removes the strip. removeView detaches the view and stops the timer, and the close
 * listener is told when the user closes the strip.
 */
package app.captcha;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.ScreenUtils;
import com.bo.hooked.security.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import viewhelper.ViewHelperImpl;
import viewhelper.ViewHelper;

public class CountdownOverlay {
    /**
     * Total duration; the last tick equals this value, and that tick removes the strip.
     */
    private int seconds;
    private WindowManager windowManager;
    private View view;
    private Context context;
    private Disposable timer;
    private ViewHelper viewHelper;
    private CloseListener closeListener;

    public CountdownOverlay(int seconds) {
        this.seconds = seconds;
    }

    private void startTimer() {
        disposeTimer();
        // Emits 1 through seconds, the first value after one second and then one per second.
        // Example: seconds = 60 shows 59s at one second and 0s at sixty, then removes the strip.
        // disposeTimer runs first, so a restart never leaves two timers running.
        timer = Observable.intervalRange(1, seconds, 1, 1, TimeUnit.SECONDS)
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) throws Exception {
                        updateCountdown(time);
                        if (time == seconds) {
                            disposeTimer();
                            removeView();
                        }
                    }
                });
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Touches outside the strip pass to windows behind it, and the strip never takes input
        // focus, so the captcha dialog underneath stays usable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The strip is 27 dp tall and placed 80 dp below the top edge.
        layoutParams.height = ScreenUtils.dp2px(context, 27);
        layoutParams.y = ScreenUtils.dp2px(context, 80);
        return layoutParams;
    }

    private void disposeTimer() {
        if (null != timer && !timer.isDisposed()) {
            timer.dispose();
        }
        timer = null;
    }

    protected void bindViews(View view) {
        viewHelper.setOnClickListener(R.id.tv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the close button does nothing, and the strip is not even
                // hidden.
                if (null != closeListener) {
                    closeListener.onClose();
                    // CaptchaVerifier's onClose may already have removed the strip through
                    // resetState; a second call finds null fields and only stops the timer.
                    removeView();
                }
            }
        });
        // The timer starts only after the view has been attached.
        startTimer();
    }

    public void stopTimer() {
        disposeTimer();
    }

    protected WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected View createView(Context context) {
        return View.inflate(context, R.layout.sec_layout_limit_view, null);
    }

    public void removeView() {
        try {
            if (view != null && this.windowManager != null) {
                this.windowManager.removeViewImmediate(view);
            }

            this.windowManager = null;
            this.view = null;
        } catch (Throwable e) {
        }
        // This sits outside the try, so the timer stops even when detaching throws.
        stopTimer();
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void updateCountdown(long time) {
        // Example: seconds 30 and time 12 give "Time Limit: 18s".
        String clockStr = "Time Limit: " + (seconds - time) + "s";
        if (viewHelper != null) {
            viewHelper.setText(R.id.tv_tips, clockStr);
        }
    }

    public void show(Context context) {
        this.context = context;
        try {
            // Reuses the view and window manager from an earlier show if they have not been
            // removed.
            if (this.view == null) {
                this.view = this.createView(context);
            }

            if (this.windowManager == null) {
                this.windowManager = this.getWindowManager(context);
            }

            WindowManager.LayoutParams layoutParams = this.createLayoutParams();
            WindowManager.LayoutParams newLayoutParams = this.createLayoutParams();
            WindowManager.LayoutParams animatorLayoutParams = newLayoutParams != null ? newLayoutParams : layoutParams;
            this.windowManager.addView(this.view, animatorLayoutParams);
            viewHelper = new ViewHelperImpl(view);
            // Any failure while inflating or adding the view is swallowed, and then no timer is
            // started.
            bindViews(view);
        } catch (Throwable e) {
        }
    }

    public interface CloseListener {

        void onClose();
    }
}
