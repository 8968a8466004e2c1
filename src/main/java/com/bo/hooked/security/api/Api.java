/*
 * Retrofit definition of the captcha sign-up call: a POST with a prebuilt body whose ApiResult
 * carries a CaptchaRespBean, delivered as an RxJava Observable.
 */
package com.bo.hooked.security.api;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.security.api.bean.CaptchaRespBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {
    @POST("/hooked-mining/captcha/signup")
    Observable<ApiResult<CaptchaRespBean>> captchaSignUp(@Body RequestBody body);
}
