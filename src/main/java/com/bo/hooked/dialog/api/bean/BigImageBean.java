/*
 * Plain holder of three strings with getters and setters; nothing is checked or defaulted, so each
 * reads null until set.
 */
package com.bo.hooked.dialog.api.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * Data for BigImageDialog: the image and where a tap on it leads.
 */
public class BigImageBean extends BaseBean {

    /**
     * No values are checked here; its meaning is left to the code that reads it.
     */
    private String action;
    private String imgUrl;
    private String targetUrl;

    public String getAction() {
        return action;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
