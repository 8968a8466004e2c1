package com.bo.hooked.account.api;

import com.bo.hooked.account.api.bean.BanInfoBean;
import com.bo.hooked.account.api.bean.UserAvatarBean;
import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.biz.api.bean.ApiResultList;
import com.bo.hooked.service.account.bean.UserInfoBean;

import io.reactivex.l_2;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for the account service. Every call is a POST, even the read-only ones, and
 * each result comes back wrapped in l_2. checkIpBan uses a different path prefix from the others.
 */
public interface Api {


    /**
     * 获取第三方登录token
     */
    @POST("/hooked-center/user/login")
    l_2<ApiResult<UserInfoBean>> thirdLogin(@Body RequestBody body);


    /**
     * 获取用户信息(刷新)
     */
    @POST("/hooked-center/user/info")
    l_2<ApiResult<UserInfoBean>> getUserInfo(@Body RequestBody body);


    /**
     * 获取上次登录方式
     */
    @POST("/hooked-center/user/lastType")
    l_2<ApiResult<String>> lastLoginType(@Body RequestBody body);


    /**
     * 用户头像
     */
    @POST("/hooked-center/user/avatar")
    l_2<ApiResultList<UserAvatarBean>> getUserAvatar();


    /**
     * 随机名字
     */
    @POST("/hooked-center/user/randomNickName")
    l_2<ApiResult<String>> randomNickname();


    /**
     * 更新用户信息
     */
    @POST("/hooked-center/user/updateUserInfo")
    l_2<ApiResult<UserInfoBean>> updateUserInfo(@Body RequestBody body);

    /**
     * 设备审核屏蔽
     */
    @POST("/hooked-user-face/geo/filter")
    l_2<ApiResult<BanInfoBean>> checkIpBan();


}
