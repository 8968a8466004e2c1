/*
 * Shows a dialog after a successful withdrawal, filled from the WithdrawResultBean given to
 * newInstance or setResult before the view is built. When the view is created it reads a saved
 * "remindMeKey" flag. If the flag is false, the main button offers a daily calendar reminder: it
 * asks for calendar permissions, adds a repeating event and saves whether the add worked. If the
 * flag is true, the button opens the result's welfare URL instead. Showing the dialog and tapping
 * the main button each report an event through the report service.
 */
package com.bo.hooked.wallet.ui.dialog.withdraw;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;

import com.bo.hooked.common.biz.api.caleandar.CalendarModel;
import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.ui.biz.font.StrokeTextView;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.ScreenUtils;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.wallet.R;
import com.bo.hooked.wallet.api.bean.WithdrawResultBean;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import calendar.CalendarHelper;

import io.reactivex.functions.Consumer;

import app.navigation.Router;

import rx.BaseObserver;

import prefs.PrefsHelper;

import report.events.EventFactory;

import fieldtags.FieldTagHelper;

import locator.ServiceLocator;

public class WithdrawalSuccessDialog extends BaseDialogFragment {

    @FieldTagHelper.Tag
    private WithdrawResultBean result;
    /**
     * Copied from preferences once, in onDialogViewCreated. It is not refreshed after a calendar
     * add, because the dialog dismisses itself after the permission flow.
     */
    private boolean remindMe;

    private void bindButtons() {
        getViewHolder()
                .setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionClick();
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * reportRemindState runs right after the branch starts. The permission request is
     * asynchronous, so the report sends the value from before any calendar event is added.
     */
    private void onActionClick() {
        if (remindMe) {
            if (!TextUtils.isEmpty(result.getWelfareUrl())) {
                new Router(getViewContext()).openByPrefix(result.getWelfareUrl());
            }
        } else {
            requestCalendarPermission();
        }
        reportRemindState();
    }

    private CalendarModel buildCalendarEvent() {
        CalendarModel event = new CalendarModel();
        event.setTitle(getString(R.string.wallet_tap_reward_calendar_title));
        event.setDescription(getString(R.string.wallet_tap_reward_calendar));
        event.setRepeat(true);
        // This is an iCalendar recurrence rule that repeats every single day.
        event.setRepeatRule("FREQ=DAILY;INTERVAL=1");
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(new Date());
        // Calendar is lenient by default, so day 32 rolls over: on 31 January this gives 1
        // February. Seconds and milliseconds are not cleared, so a call at 09:15:37 yields
        // 12:00:37 the next day.
        dateTime.set(Calendar.DAY_OF_MONTH, dateTime.get(Calendar.DAY_OF_MONTH) + 1);
        dateTime.set(Calendar.HOUR_OF_DAY, 12);
        dateTime.set(Calendar.MINUTE, 0);
        event.setReminderTime(dateTime.getTime().getTime());
        return event;
    }

    public static WithdrawalSuccessDialog newInstance(WithdrawResultBean withdrawResult) {
        WithdrawalSuccessDialog dialog = new WithdrawalSuccessDialog();
        dialog.setResult(withdrawResult);
        return dialog;
    }

    private void reportRemindState() {
        Map<String, Object> params = new HashMap<>();
        params.put("isRemind", remindMe);
        ServiceLocator.getInstance().getService(IReportService.class)
                .reportEventImmediately(EventFactory.createAppEvent("app_189", params));
    }

    private void reportPageShow() {
        ServiceLocator.getInstance().getService(IReportService.class)
                .reportEventImmediately(EventFactory.createAppEvent("app_188", null));
    }

    private void requestCalendarPermission() {
        final RxPermissions permissions = new RxPermissions(getActivity());
        // RxPermissions emits one Boolean, which is true only when both permissions are granted.
        // The calendar write sits in doOnNext before the scheduler change in compose.
        permissions.request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            boolean added = CalendarHelper.addEvent(getViewContext(), buildCalendarEvent());
                            // The return value of addEvent is saved even when it is false. A
                            // failed add therefore keeps the dialog in reminder mode next time.
                            PrefsHelper.getInstance().putBoolean("remindMeKey", added);
                        }
                    }
                })
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The dialog closes when the stream completes, whether the permissions
                        // were granted or not.
                        dismiss();
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_dialog_withdraw_wallet_success;
    }

    @Override
    protected void onDialogViewCreated(View view) {
        // Without a result, the texts stay unset, no click listeners are bound and no show event
        // is reported.
        if (result == null) {
            return;
        }
        remindMe = PrefsHelper.getInstance().getBoolean("remindMeKey", false);
        getViewHolder()
                .setText(R.id.tv_btn, remindMe ? result.getBtnText() : getString(R.string.wallet_dialog_tap_btn_remind_me))
                .setText(R.id.tv_sub_title, result.getSubtitle())
                .setText(R.id.tv_amount, result.getAmount())
                .setText(R.id.tv_tips, result.getTips());
        StrokeTextView titleView = (StrokeTextView) getViewHolder().findView(R.id.tv_title);
        titleView.setText(result.getTitle());
        // The gradient runs vertically from white at the top to yellow at one text-size height.
        // CLAMP holds the end colours beyond that range.
        Shader shader = new LinearGradient(0, 0, 0, titleView.getPaint().getTextSize(),
                Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFEC04"), Shader.TileMode.CLAMP);
        titleView.getPaint().setShader(shader);
        titleView.setStyle(Paint.Style.FILL_AND_STROKE);
        titleView.setStrokeColor(Color.BLACK);
        // The 3dp stroke is converted to pixels, so its thickness looks the same across screen
        // densities.
        titleView.setStrokeWidth(ScreenUtils.dp2px(getContext(), 3.0F));
        titleView.invalidate();
        bindButtons();
        reportPageShow();
    }

    @Override
    protected Dialog createDialog(View view) {
        // The dialog is built by the shared top-dialog helper instead of the base class default.
        return DialogUtils.createTopDialog(getViewContext(), view);
    }

    public void setResult(WithdrawResultBean result) {
        this.result = result;
    }
}
