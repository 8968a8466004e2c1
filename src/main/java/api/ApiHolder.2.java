package api;

import com.bo.hooked.browser.api.Api;

import network.ConverterFactory;
import network.RetrofitBuilder;
import config.ApiConfig;

public class ApiHolder {
    private static Api api;
    static {
        api = RetrofitBuilder.build(ApiConfig.getBaseUrl(), ConverterFactory.create()).create(Api.class);
    }
    public static Api getApi(){
        return api;
    }
}
