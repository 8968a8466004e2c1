/*
 * Holds the three strings a tap reward carries: the amount text shown in the reward dialog and the
 * links its two buttons open. Each field starts out null until its setter is called.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;

public class TapAwardBean extends BaseBean {
    private String cashCard; // 金额
    private String walletUrl; // 跳转到钱包页面的URL
    private String welfareUrl; // 跳转到福利页面的URL

    public String getCashCard() {
        return cashCard;
    }

    public String getWalletUrl() {
        return walletUrl;
    }

    public String getWelfareUrl() {
        return welfareUrl;
    }

    public void setCashCard(String cashCard) {
        this.cashCard = cashCard;
    }

    public void setWalletUrl(String walletUrl) {
        this.walletUrl = walletUrl;
    }

    public void setWelfareUrl(String welfareUrl) {
        this.welfareUrl = welfareUrl;
    }
}
