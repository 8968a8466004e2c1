/*
 * Front for sign-in that sends every request, activity result and callback to one
 * GoogleLoginHelper. Because of this, the callback should be set before login and results must be
 * forwarded here.
 */
package com.bo.hooked.account.login;

import android.app.Activity;
import android.content.Intent;

public class LoginManager {

    private GoogleLoginHelper googleLoginHelper = new GoogleLoginHelper();

    /**
     * loginType is not read, so any value, FACEBOOK included, starts Google sign-in.
     */
    public void login(Activity mainActivity, LoginType loginType) {
        googleLoginHelper.startSignIn(mainActivity);
    }

    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        googleLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void setCallback(LoginCallback callback) {
        googleLoginHelper.setCallback(callback);
    }
}
