/*
 * Builds the security Api client against the configured base URL when the class initialises, and
 * returns that one instance from getApi.
 */
package api;

import com.bo.hooked.security.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

/**
 * Holds the security module's Api client, built when the class is first loaded.
 */
public class SecurityApiClient {
    private static Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient()).create(Api.class);

    public static Api getApi() {
        return api;
    }
}
