/*
 * Keeps the chosen environment in a static field and maps each environment to a base URL from
 * system properties. The URL of the chosen environment is written back into
 * ApiConfig.BASE_URL_PROPERTY.
 */
package com.bo.hooked.common.config;

import android.text.TextUtils;

import config.ApiConfig;

/**
 * The server environment the app talks to (debug, preRelease, release) and the API base URL of
 * each: release is the base URL the app was started with, the others come from the settings
 * hooked.api.base.debug and hooked.api.base.preRelease (release's when unset). Choosing an
 * environment sets ApiConfig's base URL setting to its URL.
 */
public class EnvParamsProvider {

    /**
     * Captured once when the class loads, so PRD keeps this URL even after setEnvType has
     * rewritten the property.
     */
    private static final String RELEASE_BASE_URL = ApiConfig.getBaseUrl();

    /**
     * volatile, so a choice made on one thread is seen by the others.
     */
    private static volatile EnvParamsProvider$EnvType envType = EnvParamsProvider$EnvType.PRD;

    public static EnvParamsProvider$EnvType getEnvType() {
        return envType;
    }

    public static void setEnvType(EnvParamsProvider$EnvType type) {
        envType = type;
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, getBaseUrl(type));
    }

    public static String getBaseUrl(EnvParamsProvider$EnvType type) {
        if (type != EnvParamsProvider$EnvType.PRD) {
            // A non-PRD type reads the property named BASE_URL_PROPERTY plus a dot plus its type
            // string; an empty or unset value falls back to the release URL.
            String baseUrl = System.getProperty(ApiConfig.BASE_URL_PROPERTY + "." + type.getType());
            if (!TextUtils.isEmpty(baseUrl)) {
                return baseUrl;
            }
        }
        return RELEASE_BASE_URL;
    }
}
