/*
 * Routed popup service that wraps a caller's BaseView in a PopupViewImpl and passes the request to
 * the PopupPresenter obtained for that wrapper. The two show methods differ only in which
 * presenter request they make. Surprise dialogs and notice requests go straight to their helpers.
 */
package com.bo.hooked.dialog.service;

import android.content.Context;

import app.popup.PopupPresenter;
import app.popup2.NoticePopupManager;
import app.popup2.SurpriseDialogHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.common.mvp.presenter.PresenterProviders;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.dialog.core.PopupViewImpl;
import com.bo.hooked.service.dialog.IPopupService;
import com.bo.hooked.service.dialog.bean.SurpriseBean;

import popup.PopupCallback;

@Route(path = "/popup/service")
public class PopupServiceImpl implements IPopupService {

    @Override
    public void showPopup(String code, BaseView view, PopupCallback callback) {
        // A new PopupViewImpl wraps the given view on every call before the presenter is looked up
        // for it.
        PopupPresenter presenter = PresenterProviders.getPresenter(new PopupViewImpl(view), PopupPresenter.class);
        presenter.requestMiningPopup(code, callback);
    }

    @Override
    public void showPopupByCode(String code, BaseView view, PopupCallback callback) {
        PopupPresenter presenter = PresenterProviders.getPresenter(new PopupViewImpl(view), PopupPresenter.class);
        presenter.requestPopup(code, callback);
    }

    @Override
    public void dismissPopup() {
        // Asks NoticePopupManager to request the notice popup; nothing is closed here.
        NoticePopupManager.getInstance().requestNotice();
    }

    @Override
    public void showSurpriseDialog(BaseView view, SurpriseBean surpriseBean, String adCode) {
        SurpriseDialogHelper.showSurprise(view, surpriseBean, adCode);
    }

    @Override
    public void init(Context context) {

    }
}
