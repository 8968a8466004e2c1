/*
 * View contract through which a presenter asks for a popup, built from a PopupBean, to be shown.
 */
package com.bo.hooked.dialog.core;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.service.dialog.bean.PopupBean;

import popup.PopupCallback;

public interface IPopupView extends BaseView {

    void showPopup(String code, PopupBean popupBean, PopupCallback callback);
}
