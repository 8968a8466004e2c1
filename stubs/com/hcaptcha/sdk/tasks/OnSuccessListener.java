/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): the success listener of a task.
 */
package com.hcaptcha.sdk.tasks;

public interface OnSuccessListener<R> {

    void onSuccess(R result);
}
