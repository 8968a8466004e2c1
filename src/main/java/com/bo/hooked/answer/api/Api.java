/*
 * Retrofit endpoint that posts a JSON request body and emits the exam list, wrapped in ApiResult,
 * as an Rx Observable.
 */
package com.bo.hooked.answer.api;

import com.bo.hooked.answer.api.bean.AnswerInfoBean;
import com.bo.hooked.common.biz.api.bean.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {
    @POST("/reward/answer/exam/list")
    Observable<ApiResult<AnswerInfoBean>> requestAirdropInfo(@Body RequestBody jsonObject);
}
