/*
 * Adapts IAccountService, registered with ARouter at /account/service, to UserInfoManager. Every
 * getter reads that manager's current state and nothing is stored here, so results follow changes
 * to the cached user.
 */
package com.bo.hooked.account.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.HashUtils;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;

import app.user.UserInfoManager;
import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * The account service over UserInfoManager's cached user. Its callers read some members under
 * other names: getBalance is the exchange rate, getSessionId the currency (the requests' currency header), getPhoneNumber the
 * avatar, getCountryCode the region, getExchangeRate(value) the user's hash of a value to sign.
 */
@Route(path = "/account/service")
public class AccountServiceImpl implements IAccountService {

    /**
     * Nothing to set up, since all state lives in UserInfoManager.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public double getBalance() {
        return UserInfoManager.getInstance().getExchangeRate();
    }

    @Override
    public String getCountryCode() {
        return UserInfoManager.getInstance().getRegion();
    }

    @Override
    public Observable<ApiResult<UserInfoBean>> fetchUserInfo(Context context) {
        return UserInfoManager.getInstance().requestUserInfo(context);
    }

    @Override
    public String getExchangeRate(String value) {
        // The user number and the value are joined as strings before hashing, so the same value
        // hashes differently for each user.
        return HashUtils.hash(UserInfoManager.getInstance().getUserNo() + value);
    }

    @Override
    public String getPhoneNumber() {
        UserInfoBean userInfo = getUserInfo();
        // An empty string, not null, when no user is cached yet.
        return userInfo == null ? "" : userInfo.getAvatarUrl();
    }

    @Override
    public String getSessionId() {
        return UserInfoManager.getInstance().getCurrency();
    }

    @Override
    public String getToken() {
        return UserInfoManager.getInstance().getToken();
    }

    @Override
    public UserInfoBean getUserInfo() {
        return UserInfoManager.getInstance().getCachedUserInfo();
    }

    /**
     * A user whose profile is complete (language, region and currency known) is authenticated.
     */
    @Override
    public boolean isAuthenticated() {
        return UserInfoManager.getInstance().isProfileComplete();
    }

    @Override
    public boolean isLoggedIn() {
        // A null or empty token both count as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    @Override
    public Observable<UserInfoBean> updateUserInfo(BaseView view, RequestBody body) {
        // ChooseLanguageActivity sends its signed body with language and region through here.
        return UserInfoManager.getInstance().updateProfile(view, body);
    }
}
