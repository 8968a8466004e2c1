package api;

import com.bo.hooked.browser.api.Api;

import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;
import config.ApiConfig;

public class ApiHolder {
    private static Api api;
    static {
        api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient()).create(Api.class);
    }
    public static Api getApi(){
        return api;
    }
}
