/*
 * Holder for the floating entrance. imgUrl is the picture to load, and action together with
 * targetUrl describes where a tap leads. All three are null until set.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * The floating entrance at the right of the mining page: its image and where it leads.
 */
public class RightFloatBean extends BaseBean {

    /**
     * Action type that goes with targetUrl when the entrance is opened.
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
