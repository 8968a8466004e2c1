/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): the size of the challenge.
 */
package com.hcaptcha.sdk;

public enum HCaptchaSize {
    INVISIBLE,
    NORMAL
}
