/*
 * Full-image popup pinned to the top of the screen. Tapping the image opens the bean's target
 * through the router by action type, reports the popup as shown and dismisses it; the close icon
 * only dismisses. When the bean's action is "alumni", the third-party service is initialised as
 * soon as content is bound.
 */
package com.bo.hooked.dialog.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.navigation.Router;

import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.dialog.R;
import com.bo.hooked.dialog.api.bean.BigImageBean;
import com.bo.hooked.service.dialog.ui.BasePopup;
import com.bo.hooked.service.third.IThirdService;

import locator.ServiceLocator;

import viewhelper.ViewHelper;

public class BigImageDialog extends BasePopup<BigImageBean> {

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_big_image;
    }

    @Override
    protected Dialog createDialog(View view) {
        Dialog dialog = super.createDialog(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Gravity TOP moves the window from its default position to the top; a null window
            // keeps the default.
            window.setGravity(Gravity.TOP);
        }
        return dialog;
    }

    @Override
    protected void bindContent(ViewHelper helper, BigImageBean bean) {
        int img = R.id.iv_img;
        helper.setOnClickListener(img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean != null && !TextUtils.isEmpty(bean.getTargetUrl())) {
                            Router router = new Router(getViewContext());
                            router.openByType(bean.getAction(), bean.getTargetUrl());
                        }
                        // Reported only here, on a tap of the image, not when the popup appears or
                        // is closed.
                        reportShown();
                        dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        if (bean != null) {
            // A null bean skips the image load, but the listeners above are still set, so a tap
            // still dismisses.
            ImageLoader.loadImageDefault(getViewContext(), bean.getImgUrl(), (ImageView) helper.getView(img));
        }
        handleAlumniAction(bean);
    }

    private void handleAlumniAction(BigImageBean bean) {
        if (bean == null) {
            return;
        }
        // TextUtils.equals accepts a null action, which simply counts as no match.
        if (!TextUtils.equals(bean.getAction(), "alumni")) {
            return;
        }
        ServiceLocator.getInstance().getService(IThirdService.class).initThirdParty(getViewContext());
    }
}
