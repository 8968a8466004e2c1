/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): the token of a passed challenge;
 * marking it used stops its expiry.
 */
package com.hcaptcha.sdk;

import android.os.Handler;

public class HCaptchaTokenResponse {

    private final String tokenResult;
    private final Handler handler;

    public HCaptchaTokenResponse(String tokenResult, Handler handler) {
        this.tokenResult = tokenResult;
        this.handler = handler;
    }

    public String getTokenResult() {
        return tokenResult;
    }

    public void markUsed() {
        handler.removeCallbacksAndMessages(null);
    }
}
