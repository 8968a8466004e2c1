/*
 * Shows a notice popup from a NoticeBean that the back key and outside touches cannot close.
 * createDialog turns both off and onResume turns cancelling off again. bindContent dismisses right
 * away unless the status is "1"; otherwise it fills the title, description and button text and
 * wires the confirm and close buttons. Both buttons end in handleNoticeType, where type "1" kills
 * the process and type "2" dismisses; confirm on type "2" first opens the target URL.
 */
package com.bo.hooked.dialog.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.bo.hooked.common.util.AppUtils;
import com.bo.hooked.dialog.R;
import com.bo.hooked.dialog.api.bean.NoticeBean;
import com.bo.hooked.service.dialog.ui.BasePopup;

import app.navigation.Router;
import viewhelper.ViewHelper;

/**
 * dialog_notice
 */
public class NoticeDialog extends BasePopup<NoticeBean> {

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_notice;
    }

    @Override
    protected Dialog createDialog(View view) {
        Dialog dialog = super.createDialog(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancelling is switched off again on each resume; the null check guards the case where
        // getDialog() returns no dialog.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
        }
    }

    /**
     * Any other type, including null, does nothing, so the dialog stays open.
     */
    private void handleNoticeType(String type) {
        if (TextUtils.equals(type, "1")) {
            AppUtils.killProcess();
        } else if (TextUtils.equals(type, "2")) {
            dismiss();
        }
    }

    private void handleConfirm(NoticeBean bean) {
        if (bean == null) {
            return;
        }
        // Navigation only happens for type "2" with a non-empty URL, and then the dialog is
        // dismissed. Type "1" kills the process without opening the URL.
        if (TextUtils.equals(bean.getType(), "2") && !TextUtils.isEmpty(bean.getTargetUrl())) {
            Router router = new Router(getViewContext());
            router.openByPrefix(bean.getTargetUrl());
        }
        handleNoticeType(bean.getType());
    }

    @Override
    protected void bindContent(ViewHelper viewHelper, NoticeBean bean) {
        // A null bean or any status other than "1" dismisses the dialog before any view is filled.
        if (bean == null || !TextUtils.equals(bean.getStatus(), "1")) {
            dismiss();
            return;
        }
        viewHelper.setText(R.id.tv_title, bean.getTitle())
                .setText(R.id.tv_desc, bean.getDesc())
                .setText(R.id.tv_confirm, bean.getBtnText())
                .setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleConfirm(bean);
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close button skips navigation but still applies the type action, so
                        // type "1" kills the process here too.
                        if (bean != null) {
                            handleNoticeType(bean.getType());
                        }
                    }
                });
    }
}
