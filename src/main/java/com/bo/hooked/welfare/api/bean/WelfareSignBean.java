/*
 * Gson-mapped response of the signs endpoint: the sign button state and titles, the current day
 * count and the list of daily SignItemBean entries. The getters return fields as stored, except
 * getCurrDays, which subtracts one from a positive day count.
 */
package com.bo.hooked.welfare.api.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.NumberUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WelfareSignBean extends BaseBean {

    @SerializedName("btn_status")
    private String btnStatus;

    @SerializedName("btn_title")
    private String btnTitle;

    @SerializedName("curr_days")
    private String currDays;

    @SerializedName("left_img")
    private String leftImg;

    @SerializedName("left_title")
    private String leftTitle;

    @SerializedName("right_title")
    private String rightTitle;

    /**
     * The list is null when the JSON has no signs key, and getSigns returns this same list object
     * rather than a copy.
     */
    private List<SignItemBean> signs;

    public String getBtnStatus() {
        return btnStatus;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    /**
     * For "3" the result is 2. For "0" it stays 0 rather than becoming -1, so counts of 1 and 0
     * both give 0, and a negative count comes back unchanged.
     */
    public int getCurrDays() {
        int currDay = NumberUtils.toIntSafe(currDays);
        return currDay > 0 ? currDay - 1 : currDay;
    }

    public String getLeftImg() {
        return leftImg;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public List<SignItemBean> getSigns() {
        return signs;
    }

    public void setBtnStatus(String btnStatus) {
        this.btnStatus = btnStatus;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    /**
     * Takes the raw count, and the decrement happens only on read, so setting "1" reads back as 0.
     */
    public void setCurrDays(String currDays) {
        this.currDays = currDays;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public void setSigns(List<SignItemBean> signs) {
        this.signs = signs;
    }
}
