/*
 * Builds one Api client at class load, using the configured base URL and a reporting client, and
 * shares it.
 */
package share.network;

import com.bo.hooked.share.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

public class ApiHolder {

    private static Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient()).create(Api.class);

    public static Api getApi() {
        return api;
    }
}
