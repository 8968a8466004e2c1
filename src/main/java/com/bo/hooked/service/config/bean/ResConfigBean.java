/*
 * Pairs a resource host string with a ShareImgBean of share image strings. Both fields start null
 * and change only through the setters.
 */
package com.bo.hooked.service.config.bean;

import com.bo.hooked.common.bean.BaseBean;

public class ResConfigBean extends BaseBean {

    private String resHost;

    private ShareImgBean shareImgList;

    public String getResHost() {
        return resHost;
    }

    public ShareImgBean getShareImgList() {
        return shareImgList;
    }

    public void setResHost(String resHost) {
        this.resHost = resHost;
    }

    public void setShareImgList(ShareImgBean shareImgList) {
        this.shareImgList = shareImgList;
    }
}
