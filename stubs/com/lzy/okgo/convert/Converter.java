/*
 * Stand-in for OkGo's converter type (OkGo is not served by any registry).
 */
package com.lzy.okgo.convert;

public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Exception;
}
