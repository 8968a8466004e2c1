/*
 * Retrofit endpoint definitions for event reporting. The send path takes a single event and the
 * multiSend path takes a batch; both accept a prebuilt RequestBody and emit the ApiResult as an
 * RxJava Observable.
 */
package com.bo.hooked.report.api;

import com.bo.hooked.common.biz.api.bean.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {
    @POST("/hooked-event/event/send")
    Observable<ApiResult<Object>> report(@Body RequestBody reportBody);

    @POST("/hooked-event/event/multiSend")
    Observable<ApiResult<Object>> multiReport(@Body RequestBody multiReport);
}
