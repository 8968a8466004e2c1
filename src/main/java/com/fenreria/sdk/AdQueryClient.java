/*
 * Builds a query to the ad service for banner ads or random interactive ads and hands the parsed
 * result to the caller's callback. Both methods read the app key and secret from the SDK's init
 * params. They put the key, a six-character random nonce, the current time in milliseconds, the
 * Android ID, the network type, the SDK version and AppConfig's gaid value into an ApiRequest,
 * then pass everything to HttpRequests.fetchSigned. They differ only in endpoint and in the Gson
 * type the response is parsed into, and the Cancellable they return comes straight from
 * fetchSigned.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenreria.sdk.interactive.bean.RandomInteractiveAdBean;

import ads.FenreriaSdk;
import ads.AppConfig;
import app.banner.BannerAd;

public class AdQueryClient {

    /**
     * The secret is never put into the request params; it goes to fetchSigned alongside them.
     */
    public static Cancellable queryAds(Context context, String widgetId,
                                       LoadCallback<BannerAd> callback) {
        String key = FenreriaSdk.getInstance().getInitParams().getAppKey();
        String secret = FenreriaSdk.getInstance().getInitParams().getAppSecret();


        if (!TextUtils.isEmpty(key)) {
            TextUtils.isEmpty(secret);
        }

        ApiRequest apiRequest = new ApiRequest("https://api.adnetwork.example/api/ig/sdk/query");
        apiRequest.put("appKey", key);
        apiRequest.put("nonce", CommonUtils.randomString(6));
        apiRequest.put("timestamp", System.currentTimeMillis());
        apiRequest.put("deviceId", getDeviceId(context));
        apiRequest.put("network", CommonUtils.getNetworkType(context));
        apiRequest.put("sdkVersion", "2.1");
        apiRequest.put("advertiserId", AppConfig.getInstance().gaid);
        // widgetId is sent as an integer, so "5" becomes 5, while a null, empty or non-numeric id
        // such as "abc" is dropped silently and the query goes out without it.
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                apiRequest.put("widgetId", Integer.parseInt(widgetId));
            } catch (Exception ignore) {
            }
        }
        return HttpRequests.fetchSigned(apiRequest.getUrl(), apiRequest.getParams(),
                secret, new GsonResponseParser<>(BannerAd.class), callback);
    }

    /**
     * Same steps as queryAds, but against the v2 endpoint, with the body parsed into
     * RandomInteractiveAdBean.
     */
    public static Cancellable queryRandomInteractiveAds(Context context, String widgetId,
                                       LoadCallback<RandomInteractiveAdBean> callback) {
        String key = FenreriaSdk.getInstance().getInitParams().getAppKey();
        String secret = FenreriaSdk.getInstance().getInitParams().getAppSecret();


        if (!TextUtils.isEmpty(key)) {
            TextUtils.isEmpty(secret);
        }

        ApiRequest apiRequest = new ApiRequest("https://api.adnetwork.example/api/ig/sdk/query/v2");
        apiRequest.put("appKey", key);
        apiRequest.put("nonce", CommonUtils.randomString(6));
        apiRequest.put("timestamp", System.currentTimeMillis());
        apiRequest.put("deviceId", getDeviceId(context));
        apiRequest.put("network", CommonUtils.getNetworkType(context));
        apiRequest.put("sdkVersion", "2.1");
        apiRequest.put("advertiserId", AppConfig.getInstance().gaid);
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                apiRequest.put("widgetId", Integer.parseInt(widgetId));
            } catch (Exception ignore) {
            }
        }
        return HttpRequests.fetchSigned(apiRequest.getUrl(), apiRequest.getParams(),
                secret, new GsonResponseParser<>(RandomInteractiveAdBean.class), callback);
    }

    /**
     * Reads the ANDROID_ID secure setting through the context's content resolver.
     */
    private static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
