/*
 * Retrofit interface for the two ad endpoints. Both POST a prebuilt request body and answer with
 * an ApiResult.
 */
package api;

import com.bo.hooked.advert.service.bean.AdConfigBean;
import com.bo.hooked.common.biz.api.bean.ApiResult;

import config.ApiConfig;
import io.reactivex.Observable;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Ad endpoints: a placement's ad config and the reward of a watched video.
 */
public interface AdApi {

    @POST("/hooked-advert/ad/config")
    Observable<ApiResult<AdConfigBean>> getAdConfig(@Body RequestBody body);

    @POST("/hooked-advert/ad/reward")
    Observable<ApiResult<Object>> rewardAd(@Body RequestBody body);

    /**
     * Returns the same instance on every call. Holder builds it on first access, and class
     * initialisation runs only once, even across threads.
     */
    static AdApi getService() {
        return Holder.api;
    }

    /** Builds the client once, on first use. */
    final class Holder {
        /**
         * The base URL is read only once, when Holder is initialised, so a later change of it does
         * not reach this client.
         */
        private static final AdApi api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(),
                ConverterFactory.getReportingClient()).create(AdApi.class);

        private Holder() {
        }
    }
}
