/*
 * Tap verification instructions nested in MiningInfoBean.tapVerify: a flag, a target url, a
 * timeout and a toast message. The flag and the timeout are Strings, not a boolean or a number, so
 * callers must compare or parse them.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;

public class TapVerifyBean extends BaseBean {

    private String isNeedVerify;

    private String targetUrl;

    private String timeOut;

    private String toast;

    public String getIsNeedVerify() {
        return isNeedVerify;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public String getToast() {
        return toast;
    }

    public void setIsNeedVerify(String isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
