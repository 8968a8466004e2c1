/*
 * String-only data holder for the mining key popup rendered by MiningKeyDialog, with plain getters
 * and setters.
 */
package com.bo.hooked.dialog.api.bean;

import com.bo.hooked.common.bean.BaseBean;

public class MiningKeyBean extends BaseBean {

    /**
     * Also the base of the confirm label. The countdown appends the remaining seconds to it in
     * parentheses.
     */
    private String btnText;
    /**
     * Number of seconds before the dialog opens targetUrl by itself. It is parsed with
     * NumberUtils.toIntSafe, and a result at or below zero means no timer runs.
     */
    private String countdown;
    private String subTitle;
    /**
     * When non-empty, opened with Router.openByPrefix either by the confirm button or when the
     * countdown ends.
     */
    private String targetUrl;
    private String imgUrl;
    private String title;

    public String getBtnText() {
        return btnText;
    }

    public String getCountdown() {
        return countdown;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
