/*
 * Generic API response holding payload, message, URL, status code and server time; setters return
 * this for chaining, except setUrl, which matches IApiResult's void signature.
 */
package com.bo.hooked.common.biz.api.bean;

/**
 * 结果实体。
 */

public abstract class AbstractApiResult<T> implements IApiResult<T> {
    private T data;
    private String msg;

    private String url;

    /**
     * Defaults to -1, so isSuccess stays false until code 200 is set.
     */
    private int code = -1;

    private long currentTime;

    public int getCode() {
        return code;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return msg;
    }

    /**
     * Server time is the same currentTime value, under the name IApiResult requires.
     */
    public long getServerTime() {
        return getCurrentTime();
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public AbstractApiResult<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public AbstractApiResult<T> setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        return this;
    }

    public AbstractApiResult<T> setData(T data) {
        this.data = data;
        return this;
    }

    public AbstractApiResult<T> setMessage(String msg) {
        this.msg = msg;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
