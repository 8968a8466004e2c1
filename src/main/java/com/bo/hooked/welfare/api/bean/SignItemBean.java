/*
 * One day entry of the sign-in list held by WelfareSignBean, mapped by Gson. It declares int codes
 * for three day states while the JSON statuses stay strings. The period is parsed to an int when
 * read, and showType is the only field stored as an int.
 */
package com.bo.hooked.welfare.api.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.NumberUtils;
import com.google.gson.annotations.SerializedName;

public class SignItemBean extends BaseBean {

    /**
     * These are plain int codes from 1 to 3, and no getter in this bean reads or compares them.
     */
    public static final int PAST_DUE = 1; //过期
    public static final int RECEIVE = 2; //可领取
    public static final int FEATURE = 3; //还未到

    private String coins;

    private String day;

    private String img;

    private String period;

    @SerializedName("receive_status")
    private String receiveStatus;

    private int showType;

    @SerializedName("sign_status")
    private String signStatus;

    private String title;

    public String getCoins() {
        return coins;
    }

    public String getDay() {
        return day;
    }

    public String getImg() {
        return img;
    }

    /**
     * The period is kept as a string and parsed through NumberUtils.toIntSafe, so "7" gives 7.
     */
    public int getPeriod() {
        return NumberUtils.toIntSafe(period);
    }

    public String getReceiveStatus() {
        return receiveStatus;
    }

    public int getShowType() {
        return showType;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setReceiveStatus(String receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
