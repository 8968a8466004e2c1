/*
 * Gson-mapped payload of the games endpoint: coins, image, receive status, title and url. All of
 * them are held and returned as unconverted strings, so any numeric or status reading is up to the
 * caller.
 */
package com.bo.hooked.welfare.api.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class GameInfoBean extends BaseBean {

    /**
     * Unlike the step and time fields of the other beans here, coins is never parsed to a number.
     */
    private String coins;

    @SerializedName("left_img")
    private String leftImg;

    /**
     * The status is kept as raw text; SignItemBean's int constants do not apply to this string.
     */
    @SerializedName("receive_status")
    private String receiveStatus;

    private String title;

    private String url;

    public String getCoins() {
        return coins;
    }

    public String getLeftImg() {
        return leftImg;
    }

    public String getReceiveStatus() {
        return receiveStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public void setReceiveStatus(String receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
