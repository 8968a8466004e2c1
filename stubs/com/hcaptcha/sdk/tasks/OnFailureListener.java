/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): the failure listener of a task.
 */
package com.hcaptcha.sdk.tasks;

import com.hcaptcha.sdk.HCaptchaException;

public interface OnFailureListener {

    void onFailure(HCaptchaException exception);
}
