/*
 * Retrofit declaration of the popup and mining endpoints as RxJava Observables. Each of the three
 * POST calls takes a prebuilt RequestBody and returns ApiResult-wrapped data.
 */
package com.bo.hooked.dialog.api;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.service.dialog.bean.PopupBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface Api {

    @POST("/hooked-popups/popups/getPop")
    Observable<ApiResult<PopupBean>> getPopup(@Body RequestBody body);

    /**
     * Takes a complete URL at call time instead of a fixed path, and declares the response body as
     * a plain String.
     */
    @GET
    Observable<String> getNoticePopup(@Url String url);

    @POST("/hooked-mining/home/getPopData")
    Observable<ApiResult<PopupBean>> getMiningPopup(@Body RequestBody body);

    @POST("/hooked-mining/home/miningLucky")
    Observable<ApiResult<Object>> rewardMiningLucky(@Body RequestBody body);
}
