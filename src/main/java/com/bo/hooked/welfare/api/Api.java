/*
 * Retrofit declarations for the welfare endpoints. Every call is a POST whose response arrives as
 * an RxJava Observable of ApiResult wrapping one bean. The receive call is the only one that sends
 * a body.
 */
package com.bo.hooked.welfare.api;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.welfare.api.bean.DebrisVideoBean;
import com.bo.hooked.welfare.api.bean.GameInfoBean;
import com.bo.hooked.welfare.api.bean.RewardBoxBean;
import com.bo.hooked.welfare.api.bean.WelfareRewardBean;
import com.bo.hooked.welfare.api.bean.WelfareSignBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {

    @POST("/hooked-activity/welfare/signs")
    Observable<ApiResult<WelfareSignBean>> getSignData();

    @POST("/hooked-activity/welfare/games")
    Observable<ApiResult<GameInfoBean>> getGamesData();

    @POST("/hooked-activity/welfare/cards")
    Observable<ApiResult<DebrisVideoBean>> getDebrisVideoData();

    /**
     * The body is passed through exactly as the caller built it, and this interface adds no fields
     * or content type of its own.
     */
    @POST("/hooked-activity/welfare/receive")
    Observable<ApiResult<WelfareRewardBean>> getReward(@Body RequestBody requestBody);

    @POST("/hooked-activity/box/entrance")
    Observable<ApiResult<RewardBoxBean>> requestRewardAd();
}
