/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): called when the challenge opens.
 */
package com.hcaptcha.sdk.tasks;

public interface OnOpenListener {

    void onOpen();
}
