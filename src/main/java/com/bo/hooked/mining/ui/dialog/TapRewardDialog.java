/*
 * Shows a tap-reward dialog built from a TapAwardBean. initContent reads the saved remind flag,
 * fills the title and description with the amount and a cash icon, paints the title with a
 * vertical gradient, and after 500 ms reveals the content and spins a background image. The
 * withdraw button opens the wallet link. The remind button opens the welfare link when a reminder
 * was already saved; otherwise it asks for calendar permissions, adds a daily noon event and
 * stores whether that worked under "remindMeKey". Showing the dialog and each button click report
 * an event that carries the remind flag.
 */
package com.bo.hooked.mining.ui.dialog;

import android.Manifest;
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

import com.bo.hooked.common.biz.api.caleandar.CalendarHelper;
import com.bo.hooked.common.biz.api.caleandar.CalendarModel;
import com.bo.hooked.common.dialog.BaseDialogFragment;
import locator.ServiceLocator;
import fieldtags.FieldTagHelper;
import rx.BaseObserver;
import com.bo.hooked.common.ui.biz.font.StrokeTextView;
import com.bo.hooked.common.ui.widget.span.CenteredImageSpan;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.storage.PreferenceStore;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.TapAwardBean;
import com.bo.hooked.report.spi.ReportEventFactory;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.navigation.UrlOpener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TapRewardDialog extends BaseDialogFragment {
    /**
     * Formats the string resource with the amount text, then draws a square cash icon over the two
     * characters just before the amount. indexOf takes the first match, so if the same amount text
     * appears earlier, the icon goes before that earlier spot. Example: for "Win XX10" with amount
     * "10", startIndex is 6 and the span covers indices 4 to 5.
     */
    private SpannableString buildHighlightedText(int formatResId, int textViewId) {
        // 获取目标 TextView 的字符行高（单位 px）
        TextView textView = (TextView) getViewHolder().getView(textViewId);
        Paint paint = textView.getPaint();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int lineHeight = metrics.descent - metrics.ascent; // 字符的总高度
        // 拼接最终文字
        String cashCardText = getCashCardText();
        String text = getString(formatResId, cashCardText);

        // 找到 cashCard 在 text 中的起始位置
        int startIndex = text.indexOf(cashCardText);
        // Needs at least three characters before the amount. An empty amount matches at 0 and a
        // missing one gives -1, so both return the plain text.
        if (startIndex <= 2) {
            // 金额前的字符不够放置图标，直接返回
            return new SpannableString(text);
        }

        // 要替换成的 icon，icon 与文字大小比例为 1 : 1
        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.common_icon_cash_big);
        // ascent is negative, so lineHeight is the full glyph height; ascent -40 and descent 10
        // give a 50 px square.
        icon.setBounds(0, 0, lineHeight - 0, lineHeight - 0);
        // 创建图标 Span
        CenteredImageSpan imageSpan = new CenteredImageSpan(icon);
        // 构建一个 SpannableString，并把 ImageSpan 应用到金额前的两个字符上
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(imageSpan, startIndex - 2, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @FieldTagHelper.Tag
    private TapAwardBean awardBean;
    /**
     * Copy of the "remindMeKey" preference taken in initContent; nothing here changes it after a
     * reminder is saved, since that path dismisses the dialog.
     */
    private boolean remindEnabled;

    /**
     * The bean goes in a tagged field, which the saved state gives back to a recreated fragment;
     * every reader checks for null.
     */
    public static TapRewardDialog newInstance(TapAwardBean bean) {
        TapRewardDialog dialog = new TapRewardDialog();
        dialog.setAwardBean(bean);
        return dialog;
    }

    /**
     * isRemind is the only parameter, so every event reports the remind state read when the dialog
     * was built.
     */
    private void reportEvent(String pointId) {
        Map<String, Object> params = new HashMap<>();
        params.put("isRemind", remindEnabled);
        ServiceLocator.getInstance().getService(IReportService.class)
                .report(ReportEventFactory.create(pointId, params));
    }

    private void bindClickListeners() {
        // Each handler acts first and then reports its event; none of them changes remindEnabled,
        // so the reported flag matches the button label.
        getViewHolder().setOnClickListener(R.id.tv_withdraw, v -> {
            openWalletUrl();
            dismiss();
            reportEvent("app_173");
        }).setOnClickListener(R.id.tv_remind, v -> {
            // With a saved reminder the button works as a link; otherwise the dialog stays open
            // until the permission stream completes.
            if (remindEnabled) {
                openWelfareUrl();
                dismiss();
            } else {
                requestCalendarReminder();
            }
            reportEvent("app_174");
        }).setOnClickListener(R.id.iv_close, v -> dismiss());
    }

    /**
     * Returns an empty string when the bean or its amount is missing, so getString and indexOf in
     * buildHighlightedText never see null.
     */
    private String getCashCardText() {
        return (awardBean != null && awardBean.getCashCard() != null)
                ? awardBean.getCashCard() : "";
    }

    private CalendarModel buildCalendarModel() {
        CalendarModel calendar = new CalendarModel();
        calendar.setTitle(getString(R.string.mining_tap_reward_calendar_title));
        calendar.setDescription(getString(R.string.mining_tap_reward_calendar));
        // The repeat rule is an iCalendar RRULE for once a day.
        calendar.setRepeat(true);
        calendar.setRepeatRule("FREQ=DAILY;INTERVAL=1");
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        // Adding one to the day of the month relies on the lenient default Calendar to roll over,
        // so on the 31st of a 31-day month the date becomes the 1st of the next month. Seconds and
        // milliseconds keep their current values: run at 18:45:12, the result is 12:00:12 the next
        // day.
        instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 1);
        instance.set(Calendar.HOUR_OF_DAY, 12);
        instance.set(Calendar.MINUTE, 0);
        // Stored as epoch milliseconds.
        calendar.setReminderTime(instance.getTime().getTime());
        return calendar;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mining_dialog_tap_reward;
    }

    @Override
    protected void initContent(View contentView) {
        super.initContent(contentView);
        bindClickListeners();
        // Must be read before the texts are set, because the remind button's label depends on it.
        remindEnabled = PreferenceStore.getInstance().getBoolean("remindMeKey", false);
        // The title and the description each measure their own TextView, so each icon matches that
        // view's font size.
        getViewHolder().setText(R.id.tv_title, buildHighlightedText(R.string.mining_tap_dialog_title, R.id.tv_title))
                .setText(R.id.tv_desc, buildHighlightedText(R.string.mining_tap_dialog_desc, R.id.tv_desc))
                .setText(R.id.tv_amount, getCashCardText())
                .setText(R.id.tv_withdraw, getString(R.string.mining_tap_dialog_btn_withdraw))
                .setText(R.id.tv_remind, getString(remindEnabled ? R.string.mining_tap_dialog_btn_earn_more : R.string.mining_tap_dialog_btn_remind_me));
        TextView tvRemind = (TextView) getViewHolder().getView(R.id.tv_remind);
        // setFlags replaces every paint flag, which clears anti-aliasing, so the next line turns
        // it back on.
        tvRemind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRemind.getPaint().setAntiAlias(true);
        applyTitleGradient();
        // 延迟显示内容并播放背景旋转动画
        getViewHolder().getView(R.id.iv_cash_box).postDelayed(this::startIconRotation, 500L);
        reportEvent("app_172");
    }

    public void setAwardBean(TapAwardBean bean) {
        awardBean = bean;
    }

    private void openWelfareUrl() {
        if (awardBean != null && !TextUtils.isEmpty(awardBean.getWelfareUrl())) {
            new UrlOpener(getContext()).open(awardBean.getWelfareUrl());
        }
    }

    private void openWalletUrl() {
        if (awardBean != null && !TextUtils.isEmpty(awardBean.getWalletUrl())) {
            new UrlOpener(getContext()).open(awardBean.getWalletUrl());
        }
    }

    /**
     * The gradient runs from white at the top to pale yellow one text-size down; CLAMP keeps the
     * yellow for any pixels below that height.
     */
    private void applyTitleGradient() {
        StrokeTextView tvTitle = (StrokeTextView) getViewHolder().getView(R.id.tv_title);
        float height = tvTitle.getPaint().getTextSize();
        Shader shader = new LinearGradient(0, 0, 0, height,
                Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFA9C"), Shader.TileMode.CLAMP);
        tvTitle.getPaint().setShader(shader);
    }

    private void startIconRotation() {
        // Shows the content group and forces a new layout pass, then turns iv_bg_1 one full turn
        // over 2 seconds; no repeat count is set, so it plays once.
        getViewHolder().setVisibility(R.id.gp_content, View.VISIBLE).getView(R.id.gp_content).requestLayout();
        ImageView cashIcon = (ImageView) getViewHolder().getView(R.id.iv_bg_1);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(cashIcon, "rotation", 0f, 360f);
        rotation.setDuration(2000);
        rotation.start();
    }

    @Override
    protected Dialog createDialog(View contentView) {
        Dialog dialog = DialogUtils.createDialog(getContext(), contentView, false, false, R.style.CommonCenterDialogStyle);
        if (dialog.getWindow() != null) {
            // Dims the activity behind to 90 percent; the window can be null, hence the check.
            dialog.getWindow().setDimAmount(0.9f);
        }
        return dialog;
    }

    /**
     * RxPermissions emits a single true only when both calendar permissions are granted. On a
     * grant the stored flag is the result of the calendar insert, so a failed insert stores false.
     * On a denial nothing is written and any earlier value stays.
     */
    private void requestCalendarReminder() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            boolean success = CalendarHelper.addEvent(getHostContext(), buildCalendarModel());
                            PreferenceStore.getInstance().putBoolean("remindMeKey", success);
                        }
                    }
                })
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Closes the dialog only when the stream completes, whether or not the
                        // permissions were granted.
                        dismiss();
                    }
                });
    }

}
