/*
 * Static holder of one push Api. It is built at class initialization from ApiConfig's base URL, so
 * later changes to that URL are not picked up.
 */
package app.push;

import com.bo.hooked.push.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

public class ApiClient {
    private static Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient())
            .create(Api.class);

    public static Api getApi() {
        return api;
    }
}
