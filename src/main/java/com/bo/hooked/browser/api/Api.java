/*
 * Retrofit interface whose single POST call sends a caller-built request body and emits the
 * server's list of offline web package entries as an Observable.
 */
package com.bo.hooked.browser.api;

import com.bo.hooked.browser.api.beans.WebpackBean;
import com.bo.hooked.common.biz.api.bean.ApiResultList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {
    @POST("/hooked-center/config/offline/list")
    Observable<ApiResultList<WebpackBean>> getOfflineWebpackList(@Body RequestBody body);
}
