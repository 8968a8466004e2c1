/*
 * Retrofit interface for fetching the invite slide list.
 */
package com.bo.hooked.share.api;

import com.bo.hooked.common.biz.api.bean.ApiResultList;
import com.bo.hooked.share.api.beans.InviteSlideBean;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface Api {

    /**
     * A POST with no body; the result arrives as an RxJava Observable of a list result.
     */
    @POST("/hooked-center/fission/invite/getInviteSlideList")
    Observable<ApiResultList<InviteSlideBean>> requestInviteData();

}
