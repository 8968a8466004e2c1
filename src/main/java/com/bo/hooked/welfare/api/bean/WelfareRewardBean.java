/*
 * Gson-mapped result of the receive endpoint returned by Api.getReward: the reward's action,
 * amount and type, plus popup texts, a pop flag and a target URL. Every field is a string held and
 * returned unchanged, with snake_case keys mapped through @SerializedName.
 */
package com.bo.hooked.welfare.api.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class WelfareRewardBean extends BaseBean {

    private String action;

    private String amount;

    @SerializedName("btn_title")
    private String btnTitle;

    /**
     * The pop flag stays textual, so callers decide which values mean the popup is shown.
     */
    @SerializedName("is_pop")
    private String isPop;

    @SerializedName("sub_title")
    private String subTitle;

    /**
     * Returned exactly as received, because this bean neither checks nor builds the URL.
     */
    @SerializedName("target_url")
    private String targetUrl;

    private String title;

    private String type;

    public String getAction() {
        return action;
    }

    public String getAmount() {
        return amount;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getIsPop() {
        return isPop;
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

    public void setAction(String action) {
        this.action = action;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public void setIsPop(String isPop) {
        this.isPop = isPop;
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
