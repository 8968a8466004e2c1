/*
 * Route-registered service that sets up the SDK lazily and opens its web pages. initThirdParty
 * returns early once the SDK is initialized. openThirdPartyPage calls it first, so setup happens
 * before any page opens, whichever method runs first. release empties the shared web view pool.
 */
package com.bo.hooked.third.service;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.browser.ui.widget.HKWebView;
import com.bo.hooked.service.third.IThirdService;
import com.solbemex.alumni.sdk.core.AlumniSdk;
import com.solbemex.alumni.sdk.core.HAEnvironment;
import com.solbemex.alumni.sdk.core.SdkConfig;

import app.webview.bridge.WebViewPool;

/**
 * The third-party service (/third/service): sets up the alumni SDK and opens its pages.
 */
@Route(path = "/third/service")
public class ThirdServiceImpl implements IThirdService {

    /** This app's id with the alumni SDK. */
    public static final String ALUMNI_APP_ID = "hooked";

    /** Where the auth page sends its answer; HookedAlumniActivity takes it. */
    public static final String ALUMNI_BACK_URL = "hookedalumni://oauth/callback";

    /**
     * Does nothing. SDK setup waits for initThirdParty or for the first page to open.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * The first call sets the SDK up; later calls keep it as it is.
     */
    @Override
    public void initThirdParty(Context context) {
        if (AlumniSdk.isInitialized()) {
            return;
        }
        // Takes the Application from whatever context is passed, so activity and service callers
        // produce the same config.
        Application application = (Application) context.getApplicationContext();
        // Uses the main network environment, this app's id and the callback url that the auth flow
        // returns to.
        AlumniSdk.getOrCreate(new SdkConfig(application, ALUMNI_APP_ID, HAEnvironment.MAIN_NET, ALUMNI_BACK_URL));
    }

    @Override
    public void openThirdPartyPage(Context context, String url) {
        // Ensures setup first, so a page can open even if initThirdParty was never called.
        initThirdParty(context);
        AlumniSdk.openWebView(context, url);
    }

    /**
     * Frees the web views the SDK keeps warmed in its pool; its session stays.
     */
    @Override
    public void release() {
        // acquire gives null once the pool is empty, which ends the loop. Each view taken out is
        // destroyed and not returned to the pool.
        HKWebView webView;
        while ((webView = WebViewPool.getInstance().pool.acquire()) != null) {
            webView.destroy();
        }
    }
}
