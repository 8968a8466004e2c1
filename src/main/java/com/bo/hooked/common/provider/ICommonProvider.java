/*
 * App-wide services exposed through ARouter's IProvider: login state and user profile, session and
 * device data, context wrapping, loading dialogs, page navigation and event reporting.
 */
package com.bo.hooked.common.provider;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface ICommonProvider extends IProvider {

    boolean isLogin();

    String getUserId();

    String getToken();

    void logout();

    /**
     * BaseActivity passes its base context through this in attachBaseContext.
     */
    Context wrapContext(Context context);

    Dialog createLoadingDialog(Context context, String message, boolean cancelable);

    void openPage(Context context, String url);

    void reportEvent(String eventId, Map<String, Object> params);

    String encodeParam(String value);

    String getChannel();

    String getAppVersion();

    String getNickname();

    String getAvatarUrl();

    String getPhone();

    String getDeviceId(Context context);

    String getSessionId();

    String getGender();

    void trackEvent(String eventId, Map<String, Object> params);

    /**
     * Counts one failed network request.
     */
    void onRequestFailed();
}
