/*
 * Builds the SDK Api once, on first use, with the silent client and the app's base URL.
 */
package app.webview.bridge;

import com.solbemex.alumni.sdk.core.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

/**
 * The SDK's Api on the base URL the app's setting names.
 */
public final class SdkApiClient {
    public static volatile Api api;

    public static Api getApi() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built client, and the locked second check stops two threads from each building one.
        if (api == null) {
            synchronized (SdkApiClient.class) {
                if (api == null) {
                    // The base URL is read only once, so later changes never reach this client.
                    api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getSilentClient())
                            .create(Api.class);
                }
            }
        }
        return api;
    }
}
