package com.bo.hooked.account.api;

import com.bo.hooked.account.api.bean.BanInfoBean;
import com.bo.hooked.account.api.bean.UserAvatarBean;
import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.biz.api.bean.ApiResultList;
import com.bo.hooked.service.account.bean.UserInfoBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for the account service. Every call is a POST, even the read-only ones, and
 * each result comes back wrapped in Observable. checkIpBan uses a different path prefix from the others.
 */
public interface Api {


    /**
     * 获取第三方登录token
     */
    @POST("/hooked-center/user/login")
    Observable<ApiResult<UserInfoBean>> thirdLogin(@Body RequestBody body);


    /**
     * 获取用户信息(刷新)
     */
    @POST("/hooked-center/user/info")
    Observable<ApiResult<UserInfoBean>> getUserInfo(@Body RequestBody body);


    /**
     * 获取上次登录方式
     */
    @POST("/hooked-center/user/lastType")
    Observable<ApiResult<String>> lastLoginType(@Body RequestBody body);


    /**
     * 用户头像
     */
    @POST("/hooked-center/user/avatar")
    Observable<ApiResultList<UserAvatarBean>> getUserAvatar();


    /**
     * 随机名字
     */
    @POST("/hooked-center/user/randomNickName")
    Observable<ApiResult<String>> randomNickname();


    /**
     * 更新用户信息
     */
    @POST("/hooked-center/user/updateUserInfo")
    Observable<ApiResult<UserInfoBean>> updateUserInfo(@Body RequestBody body);

    /**
     * 设备审核屏蔽
     */
    @POST("/hooked-user-face/geo/filter")
    Observable<ApiResult<BanInfoBean>> checkIpBan();


}
