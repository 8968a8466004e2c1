/*
 * Mutable bean carrying a user's profile strings and two balances of the same HookeCoinBean type.
 * Every getter returns its field as stored, and every setter overwrites that field without checks
 * or copies. Nothing ties the fields together, so a caller may fill any subset of them and leave
 * the rest null.
 */
package com.bo.hooked.account.api.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.service.mining.bean.HookeCoinBean;

public class TokenInfoBean extends BaseBean {
    private String avatarUrl;
    private String checkName;
    private String gender;
    /**
     * This balance and pesoBalance share the HookeCoinBean type, so only the field they are stored
     * in tells them apart.
     */
    private HookeCoinBean hookeBalance;
    private String ht;
    private String nickName;
    private HookeCoinBean pesoBalance;
    private String userNo;

    /**
     * The no-argument constructor leaves every field null until a setter or another filler assigns
     * it.
     */
    public TokenInfoBean() {
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getCheckName() {
        return this.checkName;
    }

    public String getGender() {
        return this.gender;
    }

    public HookeCoinBean getHookeBalance() {
        return this.hookeBalance;
    }

    public String getHt() {
        return this.ht;
    }

    public String getNickName() {
        return this.nickName;
    }

    public HookeCoinBean getPesoBalance() {
        return this.pesoBalance;
    }

    public String getUserNo() {
        return this.userNo;
    }

    public void setAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCheckName(final String checkName) {
        this.checkName = checkName;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }

    public void setHookeBalance(final HookeCoinBean hookeBalance) {
        this.hookeBalance = hookeBalance;
    }

    public void setHt(final String ht) {
        this.ht = ht;
    }

    public void setNickName(final String nickName) {
        this.nickName = nickName;
    }

    public void setPesoBalance(final HookeCoinBean pesoBalance) {
        this.pesoBalance = pesoBalance;
    }

    public void setUserNo(final String userNo) {
        this.userNo = userNo;
    }

}
