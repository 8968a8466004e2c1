/*
 * Carries a user's profile and two balances as plain fields with getters and setters. The name
 * shown for the user depends on two fields: getNickName prefers checkName whenever it is
 * non-empty, and isCheckName tests the same condition. The two methods agree only while both use
 * the same TextUtils.isEmpty check.
 */
package com.bo.hooked.service.account.bean;

import android.text.TextUtils;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.service.mining.bean.HookeCoinBean;

public class UserInfoBean extends BaseBean {

    // 头像路径
    private String avatarUrl;

    /**
     * When non-empty, this takes the place of nickName in getNickName and makes isCheckName true;
     * null and "" both count as unset.
     */
    private String checkName;

    // 创建时间
    private String createTime;

    private String currency;

    private String exchange;

    private String gender;

    /**
     * One balance held as a HookeCoinBean; pesoBalance uses the same type for the second balance.
     */
    private HookeCoinBean hookeBalance;

    private String ht;

    private String inviteCode;

    private String language;

    // 昵称
    private String nickName;

    private HookeCoinBean pesoBalance;

    /**
     * Written through setReferrer, whose parameter is named invitedCode; it is kept separate from
     * inviteCode.
     */
    private String referrer;

    // 用户区域信息
    private String region;

    // 用户ID
    private String userId;

    // 用户账号
    private String userNo;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCheckName() { return checkName; }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExchange() {

        return exchange;
    }

    public String getGender() {

        return gender;
    }

    public HookeCoinBean getHookeBalance() {
        return hookeBalance;
    }

    public String getHt() {
        return ht;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Example: checkName "Ann" and nickName "Bob" returns "Ann", while checkName "" or null
     * returns "Bob". Once checkName is set, calling setNickName alone does not change what this
     * returns.
     */
    public String getNickName() {

        if (!TextUtils.isEmpty(checkName)) {
            return checkName;
        } else {
            return nickName;
        }
    }

    public HookeCoinBean getPesoBalance() {
        return pesoBalance;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getRegion() {
        return region;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNo() {
        return userNo;
    }

    /**
     * True exactly when getNickName returns checkName instead of nickName.
     */
    public boolean isCheckName() {
        return !TextUtils.isEmpty(checkName);
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCheckName(String checkName) { this.checkName = checkName; }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setGender(String gender) {

        this.gender = gender;
    }

    public void setHookeBalance(HookeCoinBean hookeBalance) {
        this.hookeBalance = hookeBalance;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The stored value is seen by getNickName only while checkName is empty or null.
     */
    public void setNickName(String nickName) {

        this.nickName = nickName;
    }

    public void setPesoBalance(HookeCoinBean pesoBalance) {
        this.pesoBalance = pesoBalance;
    }

    /**
     * Stores the argument in referrer, not in inviteCode.
     */
    public void setReferrer(String invitedCode) {
        referrer = invitedCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
