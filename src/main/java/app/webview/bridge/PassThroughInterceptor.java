/*
 * An OkHttp interceptor that forwards the request unchanged and returns the chain's response as it
 * is. An IOException from proceed reaches the caller.
 */
package app.webview.bridge;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class PassThroughInterceptor implements Interceptor {

    @Override
    public final Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

}
