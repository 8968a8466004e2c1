/*
 * Declares the account operations that other modules reach through ARouter as an IProvider. Most
 * methods return values directly, while fetchUserInfo and updateUserInfo return RxJava Observables
 * that callers subscribe to.
 */
package com.bo.hooked.service.account.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.service.account.bean.UserInfoBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface IAccountService extends IProvider {
    /**
     * 获取用户余额
     *
     * @return 钱包余额
     */
    double getBalance();

    /**
     * 获取国家码
     */
    String getCountryCode();

    /**
     * 拉取用户信息
     */
    Observable<ApiResult<UserInfoBean>> fetchUserInfo(Context context);

    /**
     * 获取兑换率
     *
     * @param currency 汇率币种
     * @return 汇率
     */
    String getExchangeRate(String currency);

    String getPhoneNumber();

    String getSessionId();

    /**
     * 获取登录token
     *
     * @return 登录Token
     */
    String getToken();

    UserInfoBean getUserInfo();

    boolean isAuthenticated();

    /**
     * 判断是否登录
     *
     * @return true:登录 false:未登录
     */
    boolean isLoggedIn();

    /**
     * Takes the changes as an OkHttp RequestBody, so the caller builds the payload. It emits a
     * bare UserInfoBean, not the ApiResult wrapper that fetchUserInfo emits.
     */
    Observable<UserInfoBean> updateUserInfo(BaseView view, RequestBody body);
}
