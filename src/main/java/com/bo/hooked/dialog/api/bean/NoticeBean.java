/*
 * Plain holder of seven strings for a notice popup, each with a getter and a setter, and no
 * defaults or checks.
 */
package com.bo.hooked.dialog.api.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * Notice popup data; status "1" shows it, showTimes caps how often it is shown.
 */
public class NoticeBean extends BaseBean {

    private String btnText;
    private String desc;
    /**
     * A count kept as text, so readers must parse it and handle null or non-numeric values.
     */
    private String showTimes;
    /**
     * Kept as text, not a boolean or number, so every test of it must be a string comparison.
     */
    private String status;
    private String targetUrl;
    private String title;
    /**
     * Free text; this class gives it no fixed set of values.
     */
    private String type;

    public String getBtnText() {
        return btnText;
    }

    public String getDesc() {
        return desc;
    }

    public String getShowTimes() {
        return showTimes;
    }

    public String getStatus() {
        return status;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setShowTimes(String showTimes) {
        this.showTimes = showTimes;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
