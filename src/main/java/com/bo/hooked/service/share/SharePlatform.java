/*
 * Share targets, each mapped to a fixed string key.
 */
package com.bo.hooked.service.share;

import android.text.TextUtils;

public enum SharePlatform {

    NONE("None"),
    COPY_LINK("CopyLink"),
    FACEBOOK("Facebook"),
    WHATSAPP("Whatsapp"),
    CONTACTS("Contacts"),
    QR_CODE("QRCode"),
    POSTER("Poster"),
    SYSTEM_SHARE("SystemShare");

    private String platform;

    SharePlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Case-sensitive match that returns false for null or empty input, even on NONE; for example
     * FACEBOOK.equal("Facebook") is true and FACEBOOK.equal("facebook") is false.
     */
    public boolean equal(String platform) {
        return !TextUtils.isEmpty(platform) && TextUtils.equals(this.platform, platform);
    }

    public String getPlatform() {
        return platform;
    }
}
