/*
 * A data holder whose only field, the token, is read and written as given through its getter and
 * setter.
 */
package com.solbemex.alumni.sdk.core.bean;

/**
 * The alumni user data kept in preferences; holds the login token.
 */
public class UserInfo extends BaseBean {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
