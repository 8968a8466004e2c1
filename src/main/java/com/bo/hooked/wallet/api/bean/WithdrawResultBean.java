/*
 * Carries the outcome of a withdrawal as strings: the amount, title, subtitle and tips texts, a
 * button label and a url. Everything is stored as given, with no parsing or defaults.
 */
package com.bo.hooked.wallet.api.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * Result of a withdrawal; isPopup "0" shows the success dialog, otherwise title is toasted.
 */
public class WithdrawResultBean extends BaseBean {

    /**
     * Kept as text. Format or parse it where it is shown.
     */
    private String amount;
    private String btnText;
    /**
     * A string, not a boolean, so a test against one value must compare text. A null value never
     * matches any value.
     */
    private String isPopup;
    private String subtitle;
    private String tips;
    private String title;
    private String welfareUrl;

    public String getAmount() {
        return amount;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getIsPopup() {
        return isPopup;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public String getWelfareUrl() {
        return welfareUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setIsPopup(String isPopup) {
        this.isPopup = isPopup;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWelfareUrl(String welfareUrl) {
        this.welfareUrl = welfareUrl;
    }
}
