/*
 * Code and status pair whose setters return this, so both can be set in one chain, such as new
 * LoginResult().setCode(c).setStatus(s).
 */
package com.solbemex.alumni.sdk.core.bean;

public class LoginResult extends BaseBean {

    private String code;
    private String status;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public LoginResult setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginResult setStatus(String status) {
        this.status = status;
        return this;
    }
}
