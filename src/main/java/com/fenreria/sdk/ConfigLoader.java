/*
 * Builds the config request body from the app id, channel, advertising id, SDK version and, when
 * it is known, the stored uid. It posts the body to the SDK server's config path and hands the
 * parsed AdConfig or the error to the caller's callback. It returns a handle the caller can use to
 * cancel the request.
 */
package com.fenreria.sdk;

import android.content.Context;

import com.google.gson.JsonObject;

import ads.FenreriaSdk;
import ads.UidStore;
import ads.loader.Cancelable;
import config.ApiConfig;

/**
 * Fetches the SDK's config (uid, unit ids, analytics endpoint, ad api host) from the SDK server,
 * which lives under the app's own backend address.
 */
public class ConfigLoader {

    /**
     * The SDK server's base url: the path "fenreria/" of the app's backend address (ApiConfig).
     */
    public static String getServerUrl() {
        // The base url is used as it is, so it must end with a slash for the path to join cleanly.
        return ApiConfig.getBaseUrl() + "fenreria/";
    }

    public static Cancelable fetch(String appId, String channel, String gaid, LoadCallback<AdConfig> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("app_id", appId);
        body.addProperty("channel", channel);
        body.addProperty("gaid", gaid);
        body.addProperty("sdk_version", FenreriaSdk.getVersion());
        // Before the SDK has an app context the uid is left out of the body, not sent as null.
        Context context = FenreriaSdk.getInstance().getAppContext();
        if (context != null) {
            body.addProperty("uid", UidStore.getUid(context));
        }
        // The response parser is given AdConfig and the key "data"; the returned Cancelable
        // belongs to the caller.
        return HttpRequests.fetch(getServerUrl() + "config", body.toString(),
                new GsonResponseParser<>(AdConfig.class, "data"), callback);
    }
}
