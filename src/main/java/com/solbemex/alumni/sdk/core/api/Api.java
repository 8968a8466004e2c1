/*
 * Declares two Retrofit POST endpoints, each sending a raw request body and emitting an RxJava
 * Observable of the parsed ApiResult wrapper.
 */
package com.solbemex.alumni.sdk.core.api;

import androidx.annotation.Keep;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.solbemex.alumni.sdk.core.bean.InfoBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

@Keep
public interface Api {

    @POST("/hooked-ucs/user/v/get")
    Observable<ApiResult<InfoBean>> get(@Body RequestBody body);

    /**
     * The payload type is Object, so only the wrapper itself is typed.
     */
    @POST("/protocol-event/event/send")
    Observable<ApiResult<Object>> report(@Body RequestBody body);
}
