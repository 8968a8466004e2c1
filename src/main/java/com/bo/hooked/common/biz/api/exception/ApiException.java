/*
 * Unchecked exception that keeps the reply code from construction; the URL stays null until setUrl
 * is called.
 */
package com.bo.hooked.common.biz.api.exception;

/**
 * A reply whose code is not 200: carries that code, the server's message and the request URL.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private String url;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
