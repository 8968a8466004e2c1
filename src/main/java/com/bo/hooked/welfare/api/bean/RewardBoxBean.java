/*
 * Gson-mapped payload of the box entrance endpoint with coins, an image and a remaining time. Only
 * the time is converted to an int when read, and the other fields return as stored.
 */
package com.bo.hooked.welfare.api.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.NumberUtils;
import com.google.gson.annotations.SerializedName;

public class RewardBoxBean extends BaseBean {

    private String coins;

    private String img;

    @SerializedName("left_time")
    private String leftTime;

    public String getCoins() {
        return coins;
    }

    public String getImg() {
        return img;
    }

    /**
     * Turns the string left_time into an int through NumberUtils.toIntSafe, so "30" gives 30.
     */
    public int getLeftTime() {
        return NumberUtils.toIntSafe(leftTime);
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Takes the string form, which getLeftTime converts when it is read.
     */
    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }
}
