/*
 * Popup with no visible step of its own: binding opens the bean's target URL when there is one and
 * reports it as shown. Then the popup dismisses itself and notifies listeners of the dismissal.
 */
package com.bo.hooked.dialog.ui;

import android.text.TextUtils;

import com.bo.hooked.dialog.R;
import com.bo.hooked.dialog.api.bean.OnlyJumpBean;
import com.bo.hooked.service.dialog.ui.BasePopup;

import app.navigation.Router;
import viewhelper.ViewHelper;

/**
 * dialog_only_jump 只跳转
 */
public class OnlyJumpDialog extends BasePopup<OnlyJumpBean> {

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_only_jump;
    }

    @Override
    protected void bindContent(ViewHelper viewHelper, OnlyJumpBean data) {
        // A null bean or empty URL skips both navigation and the shown report, but the dismiss and
        // notify below still run.
        if (data != null && !TextUtils.isEmpty(data.getTargetUrl())) {
            Router router = new Router(getViewContext());
            router.openByPrefix(data.getTargetUrl());
            reportShown();
        }
        dismiss();
        notifyDismiss();
    }
}
