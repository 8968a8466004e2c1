/*
 * Creates the report Api once, at class load, over the device client and the base URL read at that
 * moment.
 */
package report.api;

import config.ApiConfig;

import com.bo.hooked.report.api.Api;

import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

public class ApiHolder {
    private static Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getDeviceClient()).create(Api.class);

    public static Api getApi() {
        return api;
    }

}
