/*
 * A data bean pairing a gender with the URL of its default avatar. The gender screen loads the URL
 * only when the bean is present and the URL is non-empty.
 */
package com.bo.hooked.account.api.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * The default avatar for one gender.
 */
public class UserAvatarBean extends BaseBean {

    private String gender;

    private String avatarUrl;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
