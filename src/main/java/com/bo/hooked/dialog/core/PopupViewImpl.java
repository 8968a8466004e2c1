/*
 * Shows popups for a presenter. It picks a popup class from PopupRegistry by the bean's template
 * and attaches the popup to the wrapped view's activity. Each path either hands the callback to
 * the shown popup as its dismiss listener or calls onFinish at once, so a caller waiting on the
 * callback is always answered.
 */
package com.bo.hooked.dialog.core;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.popup.PopupRegistry;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.mvp.view.BaseViewWrapper;
import com.bo.hooked.service.dialog.bean.PopupBean;
import com.bo.hooked.service.dialog.ui.BasePopup;

import popup.PopupCallback;

public class PopupViewImpl extends BaseViewWrapper implements IPopupView {

    public PopupViewImpl(BaseView base) {
        super(base);
    }


    /**
     * Returns null when the view context is not a FragmentActivity, which makes showPopup skip the
     * dialog and finish the callback.
     */
    private FragmentManager getFragmentManager() {
        if (getViewContext() instanceof FragmentActivity) {
            return ((FragmentActivity) getViewContext()).getSupportFragmentManager();
        }
        return null;
    }

    private void invokeCallback(PopupCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public void showPopup(String code, PopupBean popupBean, PopupCallback callback) {
        if (popupBean == null) {
            invokeCallback(callback);
            return;
        }
        BasePopup popup = PopupRegistry.getInstance().createPopup(popupBean.getTemplate());
        if (popup != null) {
            popup.setPopupBean(popupBean);
            popup.setDismissListener(callback);
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                // The tag is the code followed by the id; for example, code "home" and id 3 give
                // "home3".
                popup.show(fragmentManager, popupBean.getCode() + popupBean.getId());
                return;
            }
        }
        // Reached when there is no popup for the template or no FragmentManager, so the callback
        // finishes without anything shown.
        invokeCallback(callback);
    }
}
