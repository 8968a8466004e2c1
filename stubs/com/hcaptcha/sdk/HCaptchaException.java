/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): a challenge's failure.
 */
package com.hcaptcha.sdk;

public class HCaptchaException extends Exception {

    private final HCaptchaError hCaptchaError;

    public HCaptchaException(HCaptchaError hCaptchaError) {
        super(hCaptchaError.getMessage());
        this.hCaptchaError = hCaptchaError;
    }

    public int getStatusCode() {
        return hCaptchaError.getErrorId();
    }
}
