/*
 * Acts on a received push message according to its action string. An "open" action routes to the
 * target through Router using the application context. An "alert" action shows the popup whose
 * code is the target, on the resumed activity. An "event" action passes the target and extra to
 * FingerprintValidator. A null message, an empty action or any other action does nothing.
 */
package com.bo.hooked.push.core;

import android.app.Activity;
import android.text.TextUtils;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.service.dialog.IPopupService;
import com.bo.hooked.service.push.bean.PushMessageBean;

import app.AppContext;
import fingerprint.FingerprintValidator;
import app.navigation.Router;
import popup.PopupCallback;
import locator.ServiceLocator;
import app.tracking.ActivityTracker;

public class PushDataHandler {

    /**
     * Maps each supported action to the exact string compared against PushMessageBean.getAction.
     */
    private enum MessageAction {
        OPEN("open"),
        ALERT("alert"),
        EVENT("event");

        private String action;

        MessageAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Compares strings with TextUtils.equals, so matching is case-sensitive: "Open" matches no
     * branch.
     */
    public static void dispatch(PushMessageBean messageBean) {
        if (messageBean == null || TextUtils.isEmpty(messageBean.getAction())) {
            return;
        }

        if (TextUtils.equals(messageBean.getAction(), MessageAction.OPEN.getAction())) {
            // An open message with an empty target is ignored.
            if (!TextUtils.isEmpty(messageBean.getTarget())) {
                new Router(AppContext.getInstance().getApplicationContext()).openByPrefix(messageBean.getTarget());
            }
        } else if (TextUtils.equals(messageBean.getAction(), MessageAction.ALERT.getAction())) {
            Activity current = ActivityTracker.getInstance().getResumedActivity();
            BaseActivity activity = null;
            // The popup is shown only when the resumed activity is a BaseActivity. If it is null
            // or of another type, the alert is dropped.
            if (current instanceof BaseActivity) {
                activity = (BaseActivity) current;
                ServiceLocator.getInstance().get(IPopupService.class).
                        showPopupByCode(messageBean.getTarget(), (BaseView) activity, new PopupCallback() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        } else if (TextUtils.equals(messageBean.getAction(), MessageAction.EVENT.getAction())) {
            // The target and extra are forwarded without checks, even if empty.
            FingerprintValidator.getInstance().handleEvent(messageBean.getTarget(), messageBean.getExtra());
        }
    }
}
