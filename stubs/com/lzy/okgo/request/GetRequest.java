/*
 * Stand-in for OkGo's GET request (OkGo is not served by any registry): runs on OkGo's OkHttp client.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Request;

public class GetRequest<T> {
    private final String url;
    private Object tag;
    private Converter<T> converter;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    public GetRequest<T> adapt() {
        return this;
    }

    /**
     * Blocks until the body is converted; a failed HTTP status is an IOException.
     */
    public Response<T> execute() throws Exception {
        Request request = new Request.Builder().url(url).tag(tag).build();
        try (okhttp3.Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return new Response<>(converter.convertResponse(response));
        }
    }
}
