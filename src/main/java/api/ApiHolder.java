package api;

import com.bo.hooked.account.api.Api;

import config.ApiConfig;
import network.ConverterFactory;
import network.RetrofitBuilder;

/**
 * Holds one Api client built when the class is first loaded.
 */
public class ApiHolder {
    private static Api api = RetrofitBuilder.build(ApiConfig.getBaseUrl(), ConverterFactory.create()).create(Api.class);

    public static Api getApi() {
        return api;
    }
}
