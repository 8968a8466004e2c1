/*
 * Adds the provider's headers plus an h_ts timestamp header to each outgoing request. A missing
 * provider, or a null or empty header map, sends the request unchanged and without h_ts.
 */
package com.bo.hooked.common.framework.okhttp;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    private HeaderProvider headerProvider;

    public HeaderInterceptor(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    @Override public Response intercept(@NonNull Chain chain) throws IOException {
        if (headerProvider == null) {
            return chain.proceed(chain.request());
        }

        Map<String, String> headers = headerProvider.getHeaders();
        if (headers == null || headers.isEmpty())
            return chain.proceed(chain.request());

        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // addHeader appends, so a header of the same name already on the request is kept
            // alongside the new value.
            builder.addHeader(header.getKey(), header.getValue());
        }
        RequestBody body = chain.request().body();
        // A TimestampRequestBody supplies its own time, which is 0 if setTimestamp was never
        // called. Other bodies, and requests with no body, use the current epoch milliseconds.
        if (body instanceof TimestampRequestBody) {
            builder.addHeader("h_ts", String.valueOf(((TimestampRequestBody) body).getTimestamp()));
        } else {
            builder.addHeader("h_ts", String.valueOf(System.currentTimeMillis()));
        }
        return chain.proceed(builder.build());
    }

    public interface HeaderProvider {
        Map<String, String> getHeaders();
    }
}
