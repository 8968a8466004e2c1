/*
 * Retrofit interface for the profile endpoints, all POST. Only the feedback call sends a body; the
 * other three send none.
 */
package api;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.biz.api.bean.ApiResultList;
import com.bo.hooked.mine.api.beans.DelAccResBean;
import com.bo.hooked.mine.api.beans.SupportCenterBean;

import config.ApiConfig;
import io.reactivex.Observable;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Profile endpoints: feedback, the support center list, the delete-account description and the
 * account deletion.
 */
public interface MineApi {

    /**
     * The ApiResult is raw here, so the type of the answer's data is not checked.
     */
    @POST("/hooked-center/user/leaveMessage")
    Observable<ApiResult> requestUserLeave(@Body RequestBody body);

    /**
     * Answers with a list wrapper of support center entries.
     */
    @POST("/hooked-center/sys/support/list")
    Observable<ApiResultList<SupportCenterBean>> requestSupportData();

    @POST("/hooked-center/sys/dict/delAccount")
    Observable<ApiResult<DelAccResBean>> getDelDesc();

    @POST("/hooked-center/user/delAccount")
    Observable<ApiResult> delAccount();

    /**
     * Returns one shared instance, built on the first call through Holder's class initialisation
     * and reused afterwards.
     */
    static MineApi getInstance() {
        return Holder.api;
    }

    /** Builds the client once, on first use. */
    final class Holder {
        private static final MineApi api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(),
                ConverterFactory.getReportingClient()).create(MineApi.class);

        private Holder() {
        }
    }
}
