/*
 * Login providers, each tied to a fixed integer code: FACEBOOK is 1 and GOOGLE is 2.
 */
package com.bo.hooked.account.login;

public enum  LoginType {
    FACEBOOK(1),

    GOOGLE(2);

    int type;

    LoginType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
