/*
 * Exposes getters only. None of the fields is assigned in this class, so each is null until it is
 * filled some other way.
 */
package com.bo.hooked.share.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One slide of the invite page.
 */
public class InviteSlideBean extends BaseBean {

    private String title;
    private String desc;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
