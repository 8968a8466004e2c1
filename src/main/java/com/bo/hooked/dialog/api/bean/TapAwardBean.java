/*
 * String-only data holder for a tap award popup. It carries titles, a button label, an amount, a
 * type code and a target URL, each with a plain getter and setter.
 */
package com.bo.hooked.dialog.api.bean;

import com.bo.hooked.common.bean.BaseBean;

public class TapAwardBean extends BaseBean {

    private String subTitle;
    /**
     * Extra caption next to title and subTitle. The remaining fields have the same names as those
     * in GroupRewardBean.
     */
    private String bottomTitle;
    /**
     * The amount and type stay raw strings, so any parsing or number formatting is left to
     * whatever code displays them.
     */
    private String amount;
    private String btnText;
    private String title;
    private String targetUrl;
    private String type;

    public String getAmount() {
        return amount;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
