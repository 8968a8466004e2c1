/*
 * Starts the Fenreria SDK from init, with the package name as app id and CHANNEL as channel. It
 * then reports enabled from the SDK's own initialized flag and looks up rewarded ads through
 * AdManager. The provider keeps no state of its own, so every answer comes from the SDK.
 */
package com.bo.hooked.ads.provider;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.advert.provider.IADProvider;

import ads.FenreriaSdk;
import ads.InitCallback;
import ads.InitParams;
import app.ads.AdManager;
import app.ads.RewardedAd;

/**
 * The Fenreria network: the app's own ad SDK. Creating the provider starts the SDK (its config
 * from the SDK server under the app's backend address); it is enabled once the SDK is initialized,
 * and hands out the SDK's rewarded video ads by unit id.
 */
@Route(path = "/fenreria/service")
public class FenreRiaProvider implements IADProvider {

    /**
     * The channel the app reports to the SDK server.
     */
    static final String CHANNEL = "hooked";

    @Override
    public void init(Context context) {
        // initialize takes an Application, so the application context is used whatever Context the
        // caller passed.
        Application app = (Application) context.getApplicationContext();
        InitParams params = new InitParams.Builder()
                .setAppId(app.getPackageName())
                .setChannel(CHANNEL)
                .build();
        FenreriaSdk.initialize(app, params, new InitCallback() {
            @Override
            public void onInitialized() {
            }
        });
    }

    @Override
    public boolean isEnabled() {
        // Mirrors the SDK's flag; init only starts the SDK and sets nothing here, so this can be
        // false right after init returns.
        return FenreriaSdk.isInitialized();
    }

    /**
     * The SDK's rewarded video ad of a unit (one instance per unit id).
     */
    public RewardedAd getRewardedAd(String unitId) {
        return AdManager.getInstance(unitId);
    }
}
