/*
 * Checked exception carrying a numeric code beside its message; the one-argument constructor
 * defaults the code to login failure, while cancellations pass the user-cancel code.
 */
package com.solbemex.alumni.sdk.core;

public class HAException extends Exception {

    public static final int LOGIN_FAILED = 1001; // 登录失败
    public static final int USER_CANCEL = 1002; // 用户取消

    private int code;

    public HAException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HAException(String message) {
        this(LOGIN_FAILED, message);
    }

    public int getCode() {
        return this.code;
    }
}
