/*
 * Lazily builds one shared popup Api client. The holder class, and with it the Retrofit client, is
 * initialised on the first getInstance call.
 */
package app.popup.api;

import com.bo.hooked.dialog.api.Api;

import config.ApiConfig;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

/**
 * Holds the popup Api client (popups, mining popups, the notice file, the mining-lucky reward).
 */
public class PopupApi {

    private static final class Holder {
        /**
         * The base URL is read only once, here, so a later change to ApiConfig's base URL never
         * reaches this client.
         */
        private static final Api api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(),
                ConverterFactory.getReportingClient()).create(Api.class);
    }

    public static Api getInstance() {
        return Holder.api;
    }
}
