/*
 * Gives the whole app one shared Api client. The nested Holder class is loaded only on the first
 * getInstance call, so class initialization builds the client once, lazily.
 */
package app.welfare.api;

import com.bo.hooked.welfare.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

/**
 * Holds the welfare Api client (sign-in, video debris, games, rewards, the reward box).
 */
public class WelfareApi {

    private static final class Holder {
        private static final Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(),
                ConverterFactory.getReportingClient()).create(Api.class);
    }

    public static Api getInstance() {
        return Holder.api;
    }
}
