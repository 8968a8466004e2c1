/*
 * Retrofit service interface for the mining feature: each method maps to one POST endpoint and
 * returns an RxJava Observable of an ApiResult wrapping a response bean. Calls that need
 * parameters take a raw okhttp RequestBody, so callers build and encode the body themselves; the
 * others declare no body parameter. A request is only made once the returned Observable is
 * subscribed.
 */
package com.bo.hooked.mining.api;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.mining.api.beans.GoldBean;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.api.beans.MintInfoBean;
import com.bo.hooked.mining.api.beans.RightFloatBean;
import com.bo.hooked.mining.api.beans.TokenBalanceBean;
import com.bo.hooked.mining.api.beans.TreasureActivityBean;
import com.bo.hooked.mining.api.beans.WelfareEntranceBean;
import com.bo.hooked.service.dialog.bean.SurpriseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {

    /**
     * Mining
     */

    @POST("/hooked-mining/home/init")
    Observable<ApiResult<MiningPageDataBean>> requestMiningData(@Body RequestBody requestBody);

    @POST("/hooked-mining/home/tapSubmit")
    Observable<ApiResult<MiningInfoBean>> submitTap(@Body RequestBody requestBody);

    @POST("/hooked-mining/tool/mint/list")
    Observable<ApiResult<MintInfoBean>> requestMintInfo(@Body RequestBody body);

    /**
     * The payload is typed as Object, so any data beyond the ApiResult envelope is not mapped to a
     * bean.
     */
    @POST("/hooked-mining/tool/mint")
    Observable<ApiResult<Object>> submitMint(@Body RequestBody body);

    /**
     * Returns a SurpriseBean from the service dialog package rather than a mining bean.
     */
    @POST("/hooked-mining/home/sur")
    Observable<ApiResult<SurpriseBean>> submitSurprise(@Body RequestBody requestBody);

    /**
     * The requestWelfare, requestActivity, requestRightFloat and requestWallet calls take no
     * arguments.
     */
    @POST("/hooked-activity/welfare/config")
    Observable<ApiResult<WelfareEntranceBean>> requestWelfare();

    @POST("/hooked-ethereum/user/tokenBalance")
    Observable<ApiResult<TokenBalanceBean>> getTokenBalance(@Body RequestBody body);

    @POST("/hooked-activity/treasure/entrance")
    Observable<ApiResult<TreasureActivityBean>> requestActivity();

    @POST("/hooked-center/sys/dict/entrance")
    Observable<ApiResult<RightFloatBean>> requestRightFloat();

    @POST("/hooked-wallet/wallet/getGold")
    Observable<ApiResult<GoldBean>> requestWallet();

}
