/*
 * Builds and caches three OkHttp clients that share the same timeouts and offer only HTTP/1.1. The
 * reporting client adds signed common headers and reports failures, the device client adds
 * token-only headers, and the silent client adds only a no-op error interceptor. Each client is
 * built lazily and once, under the class lock. Failures on the reporting client become an
 * analytics event and a failure callback on the common provider, unless the URL filter excludes
 * the URL.
 */
package net.jalvovia;

import app.AppContext;

import com.fenreria.sdk.NetworkUtils;
import com.bo.hooked.common.util.RequestParamBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.filter.UrlFilter;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class ConverterFactory {

    /**
     * Read each time a builder is created, so changing them affects only clients not yet built;
     * cached clients keep the values they saw when first built.
     */
    public static int connectTimeoutSeconds = 30;
    public static int readTimeoutSeconds = 30;
    public static int writeTimeoutSeconds = 30;

    private static volatile OkHttpClient reportingClient;

    private static volatile OkHttpClient silentClient;

    private static volatile OkHttpClient deviceClient;

    /**
     * Listing HTTP/1.1 as the only protocol keeps OkHttp from negotiating HTTP/2.
     */
    public static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
                .protocols(Collections.unmodifiableList(Collections.singletonList(Protocol.HTTP_1_1)));
    }

    /**
     * Double-checked locking on a volatile field: the fast path skips the lock once the client
     * exists. The second check inside the lock stops two threads that both saw null from building
     * two clients.
     */
    public static OkHttpClient getReportingClient() {
        if (reportingClient != null) {
            return reportingClient;
        }
        synchronized (ConverterFactory.class) {
            if (reportingClient == null) {
                reportingClient = buildReportingClient();
            }
            return reportingClient;
        }
    }

    /**
     * Both callbacks report an event and then record a failure. An exception is reported with code
     * -1 and its message, or with the text null when the throwable is null.
     */
    public static com.bo.hooked.common.framework.okhttp.ErrorReportInterceptor.ErrorListener createErrorLogger() {
        return new com.bo.hooked.common.framework.okhttp.ErrorReportInterceptor.ErrorListener() {
            @Override
            public void onUnsuccessful(String url, int code, String message) {
                reportError("HttpError", url, code, message);
                reportFailure(url);
            }

            @Override
            public void onException(String url, Throwable t) {
                reportError("UnknownError", url, -1, t != null ? t.getMessage() : "null");
                reportFailure(url);
            }
        };
    }

    public static com.bo.hooked.common.framework.okhttp.ErrorReportInterceptor.ErrorListener silentLogger() {
        return new com.bo.hooked.common.framework.okhttp.ErrorReportInterceptor.ErrorListener() {
            @Override
            public void onUnsuccessful(String url, int code, String message) {
            }

            @Override
            public void onException(String url, Throwable t) {
            }
        };
    }

    public static OkHttpClient getSilentClient() {
        if (silentClient != null) {
            return silentClient;
        }
        synchronized (ConverterFactory.class) {
            if (silentClient == null) {
                silentClient = newClientBuilder()
                        .addInterceptor(new com.bo.hooked.common.framework.okhttp.ErrorReportInterceptor(silentLogger()))
                        .build();
            }
        }
        return silentClient;
    }

    /**
     * A null token or user id becomes an empty string before the params are built. Interceptors run
     * in the order they are added, so the header interceptor comes before error reporting.
     */
    private static OkHttpClient buildReportingClient() {
        // getHeaders reads the provider each time it is called, so a later token or user id is
        // used without rebuilding the client. The token goes in as the first argument, the user id
        // as the second, and an empty map as the third.
        return newClientBuilder()
                .addInterceptor(new com.bo.hooked.common.framework.okhttp.HeaderInterceptor(
                        new com.bo.hooked.common.framework.okhttp.HeaderInterceptor.HeaderProvider() {
                            @Override
                            public Map<String, String> getHeaders() {
                                String userId = AppContext.getInstance().getCommonProvider().getToken();
                                if (userId == null) {
                                    userId = "";
                                }
                                String deviceIdentifier = AppContext.getInstance().getCommonProvider().getUserId();
                                if (deviceIdentifier == null) {
                                    deviceIdentifier = "";
                                }
                                java.util.HashMap<String, String> signedParams = new java.util.HashMap<>();
                                return RequestParamBuilder.buildParams(userId, deviceIdentifier, signedParams);
                            }
                        }))
                .addInterceptor(new com.bo.hooked.common.framework.okhttp.ErrorReportInterceptor(createErrorLogger()))
                .build();
    }

    /**
     * Same double-checked pattern; headers come from the token alone, and errors go to the no-op
     * listener.
     */
    public static OkHttpClient getDeviceClient() {
        if (deviceClient != null) {
            return deviceClient;
        }
        synchronized (ConverterFactory.class) {
            if (deviceClient == null) {
                deviceClient = newClientBuilder()
                        .addInterceptor(new com.bo.hooked.common.framework.okhttp.HeaderInterceptor(
                                new com.bo.hooked.common.framework.okhttp.HeaderInterceptor.HeaderProvider() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        String userId = AppContext.getInstance().getCommonProvider().getToken();
                                        if (userId == null) {
                                            userId = "";
                                        }
                                        return RequestParamBuilder.buildSimpleParams(userId);
                                    }
                                }))
                        .addInterceptor(new com.bo.hooked.common.framework.okhttp.ErrorReportInterceptor(silentLogger()))
                        .build();
            }
        }
        return deviceClient;
    }

    /**
     * Reports only while the device is connected and the URL is not excluded, so failures while
     * offline send no event. Any throwable inside is swallowed, so this method never throws to the
     * listener.
     */
    private static void reportError(String errorType, String url, int code, String message) {
        try {
            if (NetworkUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
                if (!UrlFilter.isExcluded(url)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorType", errorType);
                    params.put("url", url);
                    params.put("code", code);
                    params.put("message", message);
                    AppContext.getInstance().getCommonProvider().reportEvent("app_20", params);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Unlike reportError, this path checks no connectivity and catches nothing, so a throw from
     * the provider reaches the listener.
     */
    static void reportFailure(String url) {
        recordFailure(url);
    }

    private static void recordFailure(String url) {
        // The same URL filter as reportError applies, so excluded URLs produce neither the event
        // nor the failure callback.
        if (UrlFilter.isExcluded(url)) {
            return;
        }
        AppContext.getInstance().getCommonProvider().onRequestFailed();
    }
}
