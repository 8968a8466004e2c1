/*
 * LoginPresenter's two outcomes for the backend login; an empty failure message gets a default
 * text.
 */
package com.bo.hooked.account.ui.activity.login;

import com.bo.hooked.common.mvp.view.BaseView;

/**
 * The login screen as its presenter sees it: told whether the backend login worked.
 */
public interface ILoginView extends BaseView {

    void onLoginSuccess();

    void onLoginFailed(String message);
}
