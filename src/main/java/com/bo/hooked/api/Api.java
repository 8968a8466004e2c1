/*
 * Retrofit endpoints for the app core: two post a JSON body to report referrer data and return
 * untyped results, and the third fetches the app init config without a request body.
 */
package com.bo.hooked.api;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.service.config.bean.AppInitConfig;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {
    @POST("/hooked-center/user/attr/submit")
    Observable<ApiResult> reportReferrer(
            @Body RequestBody jsonObject
    );

    @POST("/hooked-center/fission/invite/group/reward")
    Observable<ApiResult> reportActivityReferrer(
            @Body RequestBody jsonObject
    );

    @POST("/hooked-center/user/getConfig")
    Observable<ApiResult<AppInitConfig>> getAppInitConfig(
    );
}
