/*
 * Builds the mining Api client when the class initialises and returns that same instance from
 * every getInstance call.
 */
package api;

import com.bo.hooked.mining.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

/** Holds the mining module's Api client, built once at class load. */
public class MiningApi {
    private static Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient())
            .create(Api.class);

    public static Api getInstance() {
        return api;
    }
}
