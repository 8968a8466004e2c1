/*
 * Key popup showing a title, description and image. When the bean has a positive countdown, it
 * ticks the confirm label down once a second and then jumps to the target URL by itself. One field
 * holds the timer, which is cancelled on close, on confirm, on the last tick and again in
 * onDismiss.
 */
package com.bo.hooked.dialog.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.navigation.Router;

import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.LogUtils;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.dialog.R;
import com.bo.hooked.dialog.api.bean.MiningKeyBean;
import com.bo.hooked.service.dialog.ui.BasePopup;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import viewhelper.ViewHelper;

public class MiningKeyDialog extends BasePopup<MiningKeyBean> {

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_mining_key;
    }

    /**
     * Subscription of the running countdown, or null when none runs. startCountdown replaces it
     * and cancelCountdown clears it.
     */
    private Disposable countdownDisposable;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the timer however the dialog was dismissed, so no tick updates the label or jumps
        // afterwards.
        cancelCountdown();
    }

    @Override
    protected void bindContent(ViewHelper helper, MiningKeyBean bean) {
        // With no bean there is nothing to show, so the popup closes before any view or timer is
        // set up.
        if (bean == null) {
            dismiss();
            return;
        }
        helper.setText(R.id.tv_title, bean.getTitle())
                .setText(R.id.tv_desc, bean.getSubTitle())
                .setText(R.id.tv_confirm, bean.getBtnText());
        ImageLoader.loadImageDefault(getViewContext(), bean.getImgUrl(), (ImageView) helper.getView(R.id.iv_key));

        helper.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelCountdown();
                        dismiss();
                    }
                })
                .setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling first keeps a pending tick from starting a second jump after
                        // this one.
                        cancelCountdown();
                        jumpAndDismiss(bean);
                        reportShown();
                    }
                });

        // A parsed value at or below zero starts no timer, and the label keeps the plain button
        // text.
        int countdown = NumberUtils.toIntSafe(bean.getCountdown());

        startCountdown(countdown, bean);
    }

    private void startCountdown(int countdown, MiningKeyBean bean) {
        if (countdown <= 0) {
            return;
        }
        cancelCountdown();
        // Emits 1 through countdown, the first after one second and then every second. With
        // countdown 3, ticks 1, 2 and 3 leave 2, 1 and 0 seconds, so the label shows text(2), then
        // text(1), then the plain text. On tick 3 the dialog jumps and dismisses.
        countdownDisposable = Observable.intervalRange(1, countdown,
                        1, 1, TimeUnit.SECONDS)
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (bean == null) {
                            return;
                        }
                        String confirmText = bean.getBtnText();
                        long time  = countdown - aLong;
                        updateButtonText(confirmText, (int) time);
                        LogUtils.logInfo("aLong ------>>> " + aLong);
                        if (countdown == aLong) {
                            cancelCountdown();
                            jumpAndDismiss(bean);
                        }
                    }
                });
    }

    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        countdownDisposable = null;
    }

    /**
     * Rebuilds the label from the bean's text each time, so suffixes never stack. For example,
     * "Open" with 5 becomes "Open(5)", and with 0 it stays "Open".
     */
    private void updateButtonText(String text, int countdown) {
        String confirmText = text;
        if (countdown > 0) {
            confirmText +=  "(" + countdown + ")";
        }
        getViewHolder().setText(R.id.tv_confirm, confirmText);
    }

    private void jumpAndDismiss(MiningKeyBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getTargetUrl())) {
            Router router = new Router(getViewContext());
            router.openByPrefix(bean.getTargetUrl());
        }
        dismiss();
    }
}
