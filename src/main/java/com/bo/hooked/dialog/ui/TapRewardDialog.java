/*
 * Shows a tap-reward popup with a title and subtitle that put a cash icon before the amount, the
 * amount itself, a withdraw button and an underlined give-up link. bindContent stores the bean in
 * award, and getAmountText, buildAmountText and onWithdraw all read it. After binding, a 500 ms
 * delayed task reveals the content group and spins a background image once, and event "app_172" is
 * reported. Withdraw opens the award's target URL or shows the wallet service's dialog for the
 * amount, then dismisses and reports "app_173".
 */
package com.bo.hooked.dialog.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bo.hooked.common.ui.biz.font.StrokeTextView;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.dialog.R;
import com.bo.hooked.dialog.api.bean.TapAwardBean;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.dialog.ui.BasePopup;
import com.bo.hooked.service.wallet.IWalletService;

import java.util.HashMap;
import java.util.Map;

import report.events.EventFactory;
import locator.ServiceLocator;
import app.navigation.Router;
import span.CashIconSpan;
import viewhelper.ViewHelper;

/**
 * dialog_tap_reward
 */
public class TapRewardDialog extends BasePopup<TapAwardBean> {

    /**
     * Null until bindContent runs; while it is null, getAmountText returns "".
     */
    private TapAwardBean award;

    /**
     * Sends the event with an empty parameter map, right away, through the report service found
     * via ServiceLocator.
     */
    private void reportPopupEvent(String eventId) {
        Map<String, Object> eventMap = new HashMap<>();
        ServiceLocator.getInstance().getService(IReportService.class).reportEventImmediately(EventFactory.createAppEvent(eventId, eventMap));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_tap_reward;
    }

    @Override
    protected Dialog createDialog(View view) {
        Dialog dialog = DialogUtils.createStyledDialog(getContext(), view, false, false, R.style.CommonTapRewardDialogStyle);
        if (dialog.getWindow() != null) {
            // Dims the background to 0.9, darker than the styled default window.
            dialog.getWindow().setDimAmount(0.9f);
        }
        return dialog;
    }

    @Override
    protected void bindContent(ViewHelper viewHelper, TapAwardBean bean) {
        this.award = bean;
        // The buttons are wired before the null check, so withdraw and give-up respond even when
        // the bean is null.
        bindButtons();
        if (award == null) {
            return;
        }
        // award is assigned above before these calls, because buildAmountText and getAmountText
        // read the field, not the parameter.
        getViewHolder().setText(R.id.tv_title, buildAmountText(bean.getTitle(), R.id.tv_title))
                .setText(R.id.tv_desc, buildAmountText(bean.getSubTitle(), R.id.tv_desc))
                .setText(R.id.tv_amount, getAmountText())
                .setText(R.id.tv_withdraw, bean.getBtnText())
                .setText(R.id.tv_give_up, bean.getBottomTitle());
        TextView giveUpView = getViewHolder().getView(R.id.tv_give_up);
        giveUpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        giveUpView.getPaint().setAntiAlias(true);
        applyTitleGradient();
        // The cash box reveal waits 500 ms after binding; until then the content group keeps its
        // layout visibility.
        getViewHolder().getView(R.id.iv_cash_box).postDelayed(new Runnable() {
            @Override
            public void run() {
                playCashBoxAnimation();
            }
        }, 500);
        reportPopupEvent("app_172");
    }

    private void bindButtons() {
        getViewHolder().setOnClickListener(R.id.tv_withdraw, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onWithdraw runs before dismiss, so the wallet dialog is shown through the parent
                // fragment manager while this popup is still attached.
                onWithdraw();
                dismiss();
                reportPopupEvent("app_173");
            }
        }).setOnClickListener(R.id.tv_give_up, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private String getAmountText() {
        if (award == null || award.getAmount() == null) {
            return "";
        }
        return award.getAmount();
    }

    private SpannableString buildAmountText(String text, int viewId) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        // 计算文本行高，作为图标尺寸
        TextView tvTitle = getViewHolder().getView(viewId);
        Paint.FontMetricsInt metricsInt = tvTitle.getPaint().getFontMetricsInt();
        // Icon side equals the text line height. For example, ascent -30 and descent 8 give a 38
        // px square.
        int tvHeight = metricsInt.descent - metricsInt.ascent;

        // 金额前至少有三个字符时，用现金图标替换金额前的两个字符
        String amountText = getAmountText();
        int goldIndex = text.indexOf(amountText);
        // The icon needs two characters to cover, so an amount at index 0 to 2, an amount that is
        // not found (-1), or an empty amount (index 0) leaves the text plain. Example: "Win  50
        // cash" with amount "50" gives index 5, and indices 3 and 4 become the icon.
        if (goldIndex <= 2) {
            return new SpannableString(text);
        }
        Drawable cashDrawable = ContextCompat.getDrawable(getContext(), R.drawable.common_icon_cash_big);
        cashDrawable.setBounds(0, 0, tvHeight, tvHeight);
        CashIconSpan imageSpan = new CashIconSpan(cashDrawable);
        // 创建一个 SpannableString 对象，并为其分配原始文本
        SpannableString spannableString = new SpannableString(text);
        // 使用 setSpan 方法将图标覆盖到金额前的两个字符上
        spannableString.setSpan(imageSpan, goldIndex - 2, goldIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void onWithdraw() {
        // An empty amount makes withdraw do nothing here, though the click still dismisses and
        // reports.
        if (!TextUtils.isEmpty(getAmountText())) {
            // 优先使用接口返回的跳转链接，否则使用默认的跳转
            if (award != null && !TextUtils.isEmpty(award.getTargetUrl())) {
                Router router = new Router(getViewContext());
                router.openByPrefix(award.getTargetUrl());
            } else {
                DialogFragment fragment = ServiceLocator.getInstance().getService(IWalletService.class).createWalletDialog(getAmountText());
                if (fragment != null) {
                    // The wallet dialog is shown only when the service returns one, under a fixed
                    // tag on the parent fragment manager.
                    fragment.show(getParentFragmentManager(), "WithdrawIDDialogTag");
                }
            }
        }
    }

    private void applyTitleGradient() {
        StrokeTextView titleTxt = getViewHolder().getView(R.id.tv_title);
        // Vertical gradient from white at the top to light yellow at one text-size height, clamped
        // to the edge colors beyond that.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, titleTxt.getPaint().getTextSize(), Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFA9C"), Shader.TileMode.CLAMP);
        titleTxt.getPaint().setShader(linearGradient);
    }

    private void playCashBoxAnimation() {
        // The content group is made visible only when the delayed task fires, and layout is
        // requested so it is measured again.
        getViewHolder().setVisibility(R.id.gp_content, View.VISIBLE).getView(R.id.gp_content).requestLayout();
        ImageView bgImg = getViewHolder().getView(R.id.iv_bg_1);
        // Unlike the endless spin in the surprise dialog, this is a single 2000 ms turn with no
        // repeat.
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(bgImg, "rotation", 0f, 360f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.start();
    }
}
