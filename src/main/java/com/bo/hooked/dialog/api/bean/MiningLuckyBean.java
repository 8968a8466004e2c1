/*
 * String-only data holder for the lucky-mining reward-video popup rendered by MiningLuckyDialog,
 * with plain getters and setters.
 */
package com.bo.hooked.dialog.api.bean;

import com.bo.hooked.common.bean.BaseBean;

public class MiningLuckyBean extends BaseBean {

    /**
     * Names the ad that the image button shows. The same value is sent as adCode in the reward
     * request once the ad reports a reward.
     */
    private String adCode;
    private String btnText;
    /**
     * Label of the give-up button, which only dismisses the dialog.
     */
    private String closeText;
    private String imgUrl;
    private String subTitle;
    private String title;

    public String getAdCode() {
        return adCode;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getCloseText() {
        return closeText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
