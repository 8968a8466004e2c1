/*
 * Text and link to share. The setters return this, so a bean can be built in one chain before it
 * is passed to the share service.
 */
package com.bo.hooked.service.share;

import com.bo.hooked.common.bean.BaseBean;

public class ShareTextBean extends BaseBean {

    private String shareText;
    private String shareUrl;

    public String getShareText() {
        return shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public ShareTextBean setShareText(String shareText) {
        this.shareText = shareText;
        return this;
    }

    public ShareTextBean setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

}
