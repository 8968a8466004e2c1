/*
 * Creates one Retrofit-backed Api instance when the class loads, using the configured base URL and
 * reporting client; getApi returns that shared instance.
 */
package app.network;

import com.bo.hooked.answer.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

public class ApiClient {

    private static Api api;

    static {
        api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient()).create(Api.class);
    }

    public static Api getApi() {
        return api;
    }

}
