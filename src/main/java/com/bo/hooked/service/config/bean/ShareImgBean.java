/*
 * Holds three image strings used for sharing: a female poster, a male poster and a QR code banner.
 * Each is a plain field with a getter and a setter.
 */
package com.bo.hooked.service.config.bean;

import com.bo.hooked.common.bean.BaseBean;

public class ShareImgBean extends BaseBean {

    /**
     * Counterpart of posterMaleImg; this class does not pick between the two.
     */
    private String posterFeMaleImg;

    private String posterMaleImg;

    private String qrCodeBanner;

    public String getPosterFeMaleImg() {
        return posterFeMaleImg;
    }

    public String getPosterMaleImg() {
        return posterMaleImg;
    }

    public String getQrCodeBanner() {
        return qrCodeBanner;
    }

    public void setPosterFeMaleImg(String posterFeMaleImg) {
        this.posterFeMaleImg = posterFeMaleImg;
    }

    public void setPosterMaleImg(String posterMaleImg) {
        this.posterMaleImg = posterMaleImg;
    }

    public void setQrCodeBanner(String qrCodeBanner) {
        this.qrCodeBanner = qrCodeBanner;
    }
}
