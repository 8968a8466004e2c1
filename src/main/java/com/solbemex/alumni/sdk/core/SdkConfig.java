/*
 * Holds the host's setup values: application, app id, environment and a callback URL, given in the
 * constructor. The SDK reads them through the getters when it sets up components and builds login
 * URLs.
 */
package com.solbemex.alumni.sdk.core;

import android.app.Application;

public class SdkConfig {

    public Application application;
    public String appId;
    public HAEnvironment environment;
    public String backUrl; // 宿主提供回调地址

    public SdkConfig(Application application, String appId, HAEnvironment environment, String backUrl) {
        this.application = application;
        this.appId = appId;
        this.environment = environment;
        this.backUrl = backUrl;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public HAEnvironment getEnvironment() {
        return environment;
    }

    public String getBackUrl() {
        return backUrl;
    }
}
