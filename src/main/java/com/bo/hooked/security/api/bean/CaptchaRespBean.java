/*
 * Holder for the captcha check reply. status is false until set, and toast holds the text to show
 * the user, or null until set.
 */
package com.bo.hooked.security.api.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * Reply of the captcha check: whether it passed and a toast to show.
 */
public class CaptchaRespBean extends BaseBean {

    private boolean status;
    private String toast;

    public boolean getStatus() {
        return status;
    }

    public String getToast() {
        return toast;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
