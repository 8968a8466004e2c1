/*
 * Plain Gson-mapped holder for a reward display: background, button and coin images, button text,
 * coin amount, pop flag and titles. No getter converts or checks anything, so each value comes
 * back exactly as it was deserialized or set.
 */
package com.bo.hooked.welfare.api.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class RewardInfoBean extends BaseBean {

    @SerializedName("bg_img")
    private String bgImg;

    @SerializedName("btn_img")
    private String btnImg;

    @SerializedName("btn_title")
    private String btnTitle;

    @SerializedName("coin_img")
    private String coinImg;

    /**
     * The amount stays text, and nothing here parses it, so formatting or arithmetic falls to
     * callers.
     */
    private String coins;

    /**
     * A string flag, not a boolean: Gson keeps whatever the server sends as text, and callers must
     * decide which values mean the popup shows.
     */
    @SerializedName("is_pop")
    private String isPop;

    @SerializedName("sub_title")
    private String subTitle;

    private String title;

    public String getBgImg() {
        return bgImg;
    }

    public String getBtnImg() {
        return btnImg;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getCoinImg() {
        return coinImg;
    }

    public String getCoins() {
        return coins;
    }

    public String getIsPop() {
        return isPop;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setBtnImg(String btnImg) {
        this.btnImg = btnImg;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public void setCoinImg(String coinImg) {
        this.coinImg = coinImg;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setIsPop(String isPop) {
        this.isPop = isPop;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
