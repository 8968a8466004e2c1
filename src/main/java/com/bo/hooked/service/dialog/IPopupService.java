/*
 * Contract for a routed provider that shows popups against a view, chosen by type or by code, and
 * reports closing through a callback. It can also dismiss the current popup and show a surprise
 * dialog under a fragment tag.
 */
package com.bo.hooked.service.dialog;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.service.dialog.bean.SurpriseBean;

import popup.PopupCallback;

public interface IPopupService extends IProvider {

    void showPopup(String type, BaseView baseView, PopupCallback dialogCallback);

    void showPopupByCode(String code, BaseView baseView, PopupCallback dialogCallback);

    void dismissPopup();

    void showSurpriseDialog(BaseView baseView, SurpriseBean surpriseBean, String fragmentTag);

}
