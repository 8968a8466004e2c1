/*
 * Read contract for an API response; success is decided by each implementation.
 */
package com.bo.hooked.common.biz.api.bean;

public interface IApiResult<T> {

    int getCode();
    T getData();
    String getMessage();
    long getServerTime();
    String getUrl();
    boolean isSuccess();
    void setUrl(String url);
}
