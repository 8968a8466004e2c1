/*
 * Full-screen dialog that animates upgrading one tool into another. After view creation, a posted
 * runnable asks MintPresenter to mint the target type and starts an endless slide-and-fade of an
 * icon copy. The presenter then reports through onProgress and onMintDone. Progress updates of 90
 * or more are ignored until minting is done. Once it is done and progress reaches 100, the spin
 * stops, the new icon moves and grows onto the success icon, and the success view appears with a
 * rotating background. The dismiss listener is told only after minting has finished.
 */
package com.bo.hooked.mining.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.mvp.presenter.PresenterProviders;
import com.bo.hooked.common.ui.biz.font.StrokeTextView;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.ScreenUtils;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MintItemBean;
import com.bo.hooked.mining.view.IMintDialogView;
import com.bo.hooked.report.spi.service.IReportService;

import java.util.HashMap;
import java.util.Map;

import report.events.EventFactory;
import locator.ServiceLocator;
import s4.MintPresenter;

public class MintDialog extends BaseDialogFragment implements IMintDialogView {
    private MintPresenter presenter;
    /**
     * Created in startSpinAnimation, cancelled by finishProgress and onDestroyView, and checked by
     * onMintDone.
     */
    private ObjectAnimator spinAnimator;
    private ObjectAnimator rotateAnimator;
    private MintItemBean fromItem;
    private MintItemBean toItem;
    /**
     * Set by onMintDone; it gates both the final progress step and the dismiss callback.
     */
    private boolean mintFinished;
    private ObjectAnimator mergeAnimator;
    private DismissListener dismissListener;

    public static MintDialog newInstance(MintItemBean from, MintItemBean to,
            DismissListener dismissListener) {
        // Either item missing yields null instead of a dialog, so callers must check before
        // showing it.
        if (from == null || to == null) {
            return null;
        }
        MintDialog dialog = new MintDialog();
        dialog.setFromItem(from);
        dialog.setToItem(to);
        dialog.setDismissListener(dismissListener);
        return dialog;
    }

    private void bindDismissListeners() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing or cancelling before minting finishes does not notify the listener.
                if (mintFinished && dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mintFinished && dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
        getViewHolder().setOnClickListener(R.id.tv_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindTools() {
        if (fromItem == null || toItem == null) {
            return;
        }
        applyTitleGradient();
        ImageLoader.loadImageDefault(getContext(), fromItem.getToolsIcon(),
                (ImageView) getViewHolder().findView(R.id.iv_old_tools));
        // The source icon also fills the animated copy that slides during the spin; the target
        // icon fills both the target and the success views.
        ImageLoader.loadImageDefault(getContext(), fromItem.getToolsIcon(),
                (ImageView) getViewHolder().findView(R.id.iv_anim_tools));

        ImageLoader.loadImageDefault(getContext(), toItem.getToolsIcon(),
                (ImageView) getViewHolder().findView(R.id.iv_new_tools));
        ImageLoader.loadImageDefault(getContext(), toItem.getToolsIcon(),
                (ImageView) getViewHolder().findView(R.id.iv_success_tool));
        getViewHolder()
                .setText(R.id.tv_left_label, fromItem.getSpeed())
                .setText(R.id.tv_right_label, toItem.getSpeed())
                .setText(R.id.tv_success_label, toItem.getSpeed());
    }

    private void finishProgress() {
        ((ProgressBar) getViewHolder().findView(R.id.pb_mint)).setProgress(100);
        spinAnimator.cancel();
        playMergeAnimation();
    }

    private void applyTitleGradient() {
        StrokeTextView view = (StrokeTextView) getViewHolder().findView(R.id.tv_title);
        // Vertical gradient from white at the top of the text to yellow one text size down; CLAMP
        // keeps the end colors beyond that span.
        LinearGradient gradient = new LinearGradient(0, 0, 0, view.getPaint().getTextSize(),
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFF6E748"),
                Shader.TileMode.CLAMP);
        view.getPaint().setShader(gradient);
        //绘制样式
        view.setStyle(Paint.Style.FILL_AND_STROKE);
        //线条颜色
        view.setStrokeColor(Color.BLACK);
        //线条宽度
        view.setStrokeWidth(ScreenUtils.dp2px(getContext(), 3));
        view.invalidate();
    }

    private void playSuccessAnimation() {
        // Each animation step first checks for a context, so a late call after the dialog has
        // detached does nothing.
        if (getContext() == null) {
            return;
        }
        getViewHolder()
                .setVisibility(R.id.tv_title, View.VISIBLE)
                .setText(R.id.tv_title, getString(R.string.mining_mint_dialog_title_success))
                .setVisibility(R.id.gp_mint_success, View.VISIBLE);
        getViewHolder().findView(R.id.gp_mint_success).requestLayout();
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(
                getViewHolder().findView(R.id.iv_success_bg),
                PropertyValuesHolder.ofFloat("rotation", 0, 360));
        // One full turn over two seconds, played once.
        rotateAnimator.setDuration(2000);
        rotateAnimator.start();
    }

    private void playMergeAnimation() {
        if (getContext() == null) {
            return;
        }
        getViewHolder().setVisibility(R.id.gp_minting, View.INVISIBLE)
                .setVisibility(R.id.tv_title, View.INVISIBLE);
        getViewHolder().findView(R.id.gp_minting).requestLayout();
        ImageView fromIcon = (ImageView) getViewHolder().findView(R.id.iv_new_tools);
        ImageView toIcon = (ImageView) getViewHolder().findView(R.id.iv_success_tool);
        // The offsets align the two icons' centers. With the new icon at left 100 and width 60,
        // and the success icon at left 40 and width 84, transX is 60 minus 12, which is 48. Moving
        // by -48 puts both centers at 82. transY does the same vertically from the bottom edges
        // and half the height difference.
        int fromIconWidth = fromIcon.getMeasuredWidth();
        int fromIconHeight = fromIcon.getMeasuredHeight();
        int toIconWidth = toIcon.getMeasuredWidth();
        int toIconHeight = toIcon.getMeasuredHeight();
        // 新工具图标移动到成功图标位置所需的偏移
        int transX = (fromIcon.getLeft() - toIcon.getLeft()) - (toIconWidth - fromIconWidth) / 2;
        int transY =
                (toIcon.getBottom() - fromIcon.getBottom()) - (toIconHeight - fromIconHeight) / 2;
        mergeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                fromIcon,
                PropertyValuesHolder.ofFloat("translationX", 0, -transX),
                PropertyValuesHolder.ofFloat("translationY", 0, transY),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.4f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.4f)
        );
        mergeAnimator.setDuration(1000);
        mergeAnimator.start();
        // The success view follows only after the merge animation ends.
        mergeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playSuccessAnimation();
            }
        });
    }

    private void startSpinAnimation() {
        if (getContext() == null || toItem == null) {
            return;
        }
        presenter.startMint(toItem.getType());
        ImageView old = (ImageView) getViewHolder().findView(R.id.iv_old_tools);
        View newIv = getViewHolder().findView(R.id.iv_new_tools);
        // With the old icon at right 120 and width 60, and the new icon at right 300, the copy
        // slides 300 minus 120 minus 30, which is 150 pixels, while fading from opaque to
        // invisible.
        int translationX = newIv.getRight() - old.getRight() - old.getWidth() / 2;
        spinAnimator = ObjectAnimator.ofPropertyValuesHolder(
                getViewHolder().findView(R.id.iv_anim_tools),
                PropertyValuesHolder.ofFloat("translationX", 0, translationX),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f)
        );
        spinAnimator.setDuration(1000);
        // Repeats until finishProgress or onDestroyView cancels it.
        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinAnimator.start();
        presenter.onSpinStarted();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mining_dialog_mint;
    }

    @Override
    protected void onDialogViewCreated(View view) {
        super.onDialogViewCreated(view);
        presenter = PresenterProviders.getPresenter(this, MintPresenter.class);
        bindTools();
        view.post(new Runnable() {
            @Override
            public void run() {
                startSpinAnimation();
            }
        });
        bindDismissListeners();
        // Reports event app_167 each time the dialog view is created.
        ServiceLocator.getInstance().get(IReportService.class).reportEvent(EventFactory.createAppEvent("app_167", null));
    }

    @Override
    protected Dialog createDialog(View view) {
        Dialog dialog = DialogUtils.createDialog(getContext(), view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // The spin repeats endlessly, so it is stopped here rather than left running once the
        // views are gone.
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onProgress(int progress) {
        // At 100 or more after onMintDone, the bar completes and the merge plays. At 90 or more
        // before onMintDone, the value is dropped, so the bar waits at its last value below 90; a
        // report of 100 before minting is done is dropped too. Any other value is shown as is, for
        // example 45.
        if (progress >= 100 && mintFinished) {
            finishProgress();
        } else if (progress >= 90 && !mintFinished) {
            //只允许在90%等待，成功时检查spin && 获得进度arguments == 100分别合成
        } else {
            ((ProgressBar) getViewHolder().findView(R.id.pb_mint)).setProgress(progress);
        }
    }

    @Override
    public void onMintDone() {
        mintFinished = true;
        // If the spin has stopped, the merge starts at once; otherwise it waits for onProgress to
        // report 100. spinAnimator is read without a null check, so startSpinAnimation must have
        // run first.
        if (!spinAnimator.isRunning()) {
            finishProgress();
        }

        // Reports app_168 with the target's level and type; with no target item, the map is sent
        // empty.
        Map<String, Object> args = new HashMap<>();
        if (toItem != null) {
            args.put("level", toItem.getLevel());
            args.put("type", toItem.getType());
        }
        ServiceLocator.getInstance().get(IReportService.class).reportEvent(EventFactory.createAppEvent("app_168",
                args));
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setToItem(MintItemBean toItem) {
        this.toItem = toItem;
    }

    public void setFromItem(MintItemBean fromItem) {
        this.fromItem = fromItem;
    }

    public interface DismissListener {
        void onDismissed();
    }

}
