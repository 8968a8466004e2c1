/*
 * Holds one string with a getter and a setter; it is null until set and is never checked here.
 */
package com.bo.hooked.dialog.api.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * Data for OnlyJumpDialog: the URL it opens.
 */
public class OnlyJumpBean extends BaseBean {

    private String targetUrl;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
