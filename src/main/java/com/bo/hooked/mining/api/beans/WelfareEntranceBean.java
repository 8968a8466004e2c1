/*
 * Response of Api.requestWelfare: image, title and target url for an entrance.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class WelfareEntranceBean extends BaseBean {

    private String image;

    /**
     * Gson maps the JSON key target_url onto this camel-case field; the other fields use their own
     * names.
     */
    @SerializedName("target_url")
    private String targetUrl;

    private String title;

    public String getImage() {
        return image;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
