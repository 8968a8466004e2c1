/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): the errors a challenge ends with.
 */
package com.hcaptcha.sdk;

public enum HCaptchaError {
    NETWORK_ERROR(7, "No internet connection"),
    TOKEN_TIMEOUT(16, "Token Timeout"),
    ERROR(29, "Unknown error"),
    CHALLENGE_CLOSED(30, "Challenge Closed");

    private final int errorId;
    private final String message;

    HCaptchaError(int errorId, String message) {
        this.errorId = errorId;
        this.message = message;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getMessage() {
        return message;
    }
}
