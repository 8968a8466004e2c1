package api;

import com.bo.hooked.account.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

/**
 * Holds one Api client built when the class is first loaded.
 */
public class ApiHolder {
    private static Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient()).create(Api.class);

    public static Api getApi() {
        return api;
    }
}
