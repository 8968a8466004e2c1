/*
 * Builds the app-level Api client when the class initialises and returns that one instance from
 * every get call.
 */
package app.api;

import com.bo.hooked.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

/**
 * Holds the app-level Api client (referrer reports and start-up config), built once at class load.
 */
public class ApiProvider {

    private static Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient())
            .create(Api.class);

    public static Api get() {
        return api;
    }
}
