/*
 * Immutable analytics event of one config fetch, serialized by Gson under short keys.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Analytics event of one config fetch at SDK start: success, or the failure code, message and body.
 */
public class InitResult extends AnalyticsEvent {
    @SerializedName("success")
    private final boolean success;
    /**
     * The failure code; a successful fetch carries whatever the caller passes in.
     */
    @SerializedName("code")
    private final int code;
    @SerializedName("msg")
    private final String message;
    @SerializedName("body")
    private final String body;

    /**
     * All four values are fixed at construction; there are no setters.
     */
    public InitResult(boolean success, int code, String message, String body) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.body = body;
    }

    @Override
    public String getModule() {
        return "adflysdk_init";
    }

    @Override
    public String getEvent() {
        return "init";
    }
}
