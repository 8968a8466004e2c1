/*
 * Builds two Retrofit clients once, when the class is initialized. Both use the same base URL and
 * reporting HTTP client, and each is handed out as a single shared static instance.
 */
package api;

import com.bo.hooked.account.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

public class ApiHolder {
    private static Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient()).create(Api.class);

    public static Api getApi() {
        return api;
    }

    /**
     * The browser module's Api client (the offline web package list).
     */
    private static com.bo.hooked.browser.api.Api browserApi = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient()).create(com.bo.hooked.browser.api.Api.class);

    public static com.bo.hooked.browser.api.Api getBrowserApi() {
        return browserApi;
    }
}
