/*
 * Retrofit declaration for the push-registration endpoint. It posts a request body and emits an
 * ApiResult.
 */
package com.bo.hooked.push.api;

import com.bo.hooked.common.biz.api.bean.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {

    /**
     * 上报push token.
     */
    @POST("/hooked-push/push/register")
    Observable<ApiResult<Object>> registerFCM(@Body RequestBody body);
}
