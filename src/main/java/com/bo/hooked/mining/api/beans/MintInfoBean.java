/*
 * Response of the mint list request (Api.requestMintInfo): a list of MintItemBean entries plus
 * button and welfare texts. Available gold, button status, countdown and welfare end time are raw
 * Strings, so any comparison or arithmetic needs parsing by the caller.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;

import java.util.List;

public class MintInfoBean extends BaseBean {

    private String availableGold;

    /**
     * Button state kept as text; callers compare the string itself.
     */
    private String btnStatus;

    private String btnText;

    private String countdown;

    /**
     * Null when the key is missing; nothing here substitutes an empty list.
     */
    private List<MintItemBean> list;

    private String welfareEndTime;

    private String welfareText;

    public String getAvailableGold() {
        return availableGold;
    }

    public String getBtnStatus() {
        return btnStatus;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getCountdown() {
        return countdown;
    }

    public List<MintItemBean> getList() {
        return list;
    }

    public String getWelfareEndTime() {
        return welfareEndTime;
    }

    public String getWelfareText() {
        return welfareText;
    }

    public void setAvailableGold(String availableGold) {
        this.availableGold = availableGold;
    }

    public void setBtnStatus(String btnStatus) {
        this.btnStatus = btnStatus;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public void setList(List<MintItemBean> list) {
        this.list = list;
    }

    public void setWelfareEndTime(String welfareEndTime) {
        this.welfareEndTime = welfareEndTime;
    }

    public void setWelfareText(String welfareText) {
        this.welfareText = welfareText;
    }
}
