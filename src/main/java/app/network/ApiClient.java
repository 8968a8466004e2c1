package app.network;

import com.bo.hooked.answer.api.Api;

import config.ApiConfig;
import http.ConverterFactory;
import http.RetrofitBuilder;

public class ApiClient {

    private static Api api;

    static {
        api = RetrofitBuilder.build(ApiConfig.getBaseUrlMap(), ConverterFactory.create()).create(Api.class);
    }

    public static Api getApi() {
        return api;
    }

}
