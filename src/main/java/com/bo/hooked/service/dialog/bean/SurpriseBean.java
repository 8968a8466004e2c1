/*
 * Plain data holder for a surprise dialog: an image address, a button address and a toast text,
 * each read and written through its own getter and setter with no checks.
 */
package com.bo.hooked.service.dialog.bean;

import com.bo.hooked.common.bean.BaseBean;

public class SurpriseBean extends BaseBean {

    private String imgUrl;
    private String btnUrl;
    private String toast;

    public String getBtnUrl() {
        return btnUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getToast() {
        return toast;
    }

    public void setBtnUrl(String btnUrl) {
        this.btnUrl = btnUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
