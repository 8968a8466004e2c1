/*
 * Login response holder with a back URL, code and status, each exposed through a plain getter and
 * setter.
 */
package com.solbemex.alumni.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

public class LoginInfoBean extends BaseBean {

    /**
     * Gson maps the JSON key back_url onto this camel-case field.
     */
    @SerializedName("back_url")
    private String backUrl;

    private String code;
    private String status;

    public String getBackUrl() {
        return backUrl;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
