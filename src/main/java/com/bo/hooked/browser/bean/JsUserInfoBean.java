/*
 * Carries the user's profile fields plus a login flag, usually filled from an account UserInfoBean
 * by setUserInfo. The flag is a string, "1" when a token is present and "-1" otherwise, so readers
 * compare text rather than a boolean.
 */
package com.bo.hooked.browser.bean;

import android.text.TextUtils;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.service.account.bean.UserInfoBean;

/**
 * browser-module
 */
public class JsUserInfoBean extends BaseBean {

    /**
     * String codes written to loginMode by setUserInfo; setLoginMode can still store any other
     * value.
     */
    private static final String LOGIN = "1";
    private static final String NOT_LOGIN = "-1";

    private String nickName;
    private String avatarUrl;
    private String gender;
    private String tokenValue;
    private String inviteCode;
    private String currency;
    private String loginMode;
    private String region;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGender() {
        return gender;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRegion() {
        return region;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    /**
     * Copies the profile fields from the account bean and derives loginMode from whether its token
     * is empty. For a null bean only loginMode changes, to "-1", so any fields set earlier are
     * left as they were.
     */
    public void setUserInfo(UserInfoBean userInfoBean) {
        if (null == userInfoBean) {
            loginMode = NOT_LOGIN;
            return;
        }
        setNickName(userInfoBean.getNickName());
        setAvatarUrl(userInfoBean.getAvatarUrl());
        setGender(userInfoBean.getGender());
        // The token comes from getHt, and that same value decides loginMode below.
        setTokenValue(userInfoBean.getHt());
        setInviteCode(userInfoBean.getInviteCode());
        setCurrency(userInfoBean.getCurrency());
        setRegion(userInfoBean.getRegion());
        // TextUtils.isEmpty treats both null and "" as empty, so a bean with a nickname but no
        // token still has its fields copied yet yields loginMode "-1".
        if (TextUtils.isEmpty(userInfoBean.getHt())) {
            loginMode = NOT_LOGIN;
        } else {
            loginMode = LOGIN;
        }
    }
}
