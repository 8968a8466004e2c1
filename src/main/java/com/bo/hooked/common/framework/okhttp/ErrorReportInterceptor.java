/*
 * Reports failed HTTP calls to an ErrorListener from inside the OkHttp chain: non-2xx responses go
 * to onUnsuccessful and are still returned to the caller, while exceptions go to onException and
 * are rethrown. Without a listener the request is only forwarded.
 */
package com.bo.hooked.common.framework.okhttp;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorReportInterceptor implements Interceptor {

    private ErrorListener listener;

    public ErrorReportInterceptor(ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        if (listener == null) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        String url = request.url().toString();
        Response response;
        try {
            response = chain.proceed(request);
            // isSuccessful covers codes 200 to 299, so a 404 reaches onUnsuccessful(url, 404,
            // message) and the 404 response is still returned.
            if (!response.isSuccessful()) {
                listener.onUnsuccessful(url, response.code(), response.message());
            }
        } catch (Throwable throwable) {
            // Also reached when onUnsuccessful itself throws, since that call sits inside the try.
            listener.onException(url, throwable);
            throw throwable;
        }
        return response;
    }

    public interface ErrorListener {
        void onUnsuccessful(String url, int code, String message);

        void onException(String url, Throwable e);
    }
}
