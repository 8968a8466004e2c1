/*
 * Gson-mapped response of the cards endpoint, holding button state, step progress and image fields
 * as strings. Gson fills the private fields by reflection, matching snake_case keys through
 * @SerializedName and matching img and withdraw by their field names. Only the current step is
 * converted to an int when read. Every other getter returns the raw string, which is null when the
 * key is missing from the JSON.
 */
package com.bo.hooked.welfare.api.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.NumberUtils;
import com.google.gson.annotations.SerializedName;

public class DebrisVideoBean extends BaseBean {

    /**
     * Kept as the server's string and never parsed here, so any comparison against known states is
     * left to callers.
     */
    @SerializedName("btn_status")
    private String btnStatus;

    @SerializedName("btn_title")
    private String btnTitle;

    @SerializedName("curr_status")
    private String currStatus;

    /**
     * Stored as text, so Gson maps whatever the server sends without a numeric conversion at load
     * time, and getCurrStep does the conversion when it is read.
     */
    @SerializedName("curr_step")
    private String currStep;

    private String img;

    @SerializedName("left_img")
    private String leftImg;

    @SerializedName("left_title")
    private String leftTitle;

    @SerializedName("left_top_img")
    private String leftTopImg;

    @SerializedName("right_mint_img")
    private String rightMintImg;

    private String withdraw;

    public String getBtnStatus() {
        return btnStatus;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getCurrStatus() {
        return currStatus;
    }

    /**
     * Parsed with NumberUtils.toIntSafe, so the field stays a string while callers get an int, such
     * as "3" giving 3. The result for null or non-numeric input depends on NumberUtils.
     */
    public int getCurrStep() {
        return NumberUtils.toIntSafe(currStep);
    }

    public String getImg() {
        return img;
    }

    public String getLeftImg() {
        return leftImg;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public String getLeftTopImg() {
        return leftTopImg;
    }

    public String getRightMintImg() {
        return rightMintImg;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setBtnStatus(String btnStatus) {
        this.btnStatus = btnStatus;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public void setCurrStatus(String currStatus) {
        this.currStatus = currStatus;
    }

    /**
     * Takes the string form, so a step set here goes through the same int conversion on read as a
     * deserialized one, with "2" giving 2.
     */
    public void setCurrStep(String currStep) {
        this.currStep = currStep;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public void setLeftTopImg(String leftTopImg) {
        this.leftTopImg = leftTopImg;
    }

    public void setRightMintImg(String rightMintImg) {
        this.rightMintImg = rightMintImg;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }
}
