/*
 * Receives a sign-in outcome. For GOOGLE, the success value is the ID token. On failure, the
 * thrown exception is passed instead.
 */
package com.bo.hooked.account.login;

public interface LoginCallback {

    void onLoginSuccess(LoginType loginType, String value);

    void onLoginError(LoginType loginType, Throwable throwable);
}
