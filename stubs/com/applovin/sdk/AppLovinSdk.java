/*
 * Stand-in for com.applovin.sdk.AppLovinSdk of the AppLovin MAX SDK, which no registry serves:
 * only the members the app calls. Starting the SDK always succeeds and is answered on the main
 * thread, as the SDK does.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    private static AppLovinSdk instance;
    private static volatile boolean initialized;

    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /** Starts the SDK; the listener hears on the main thread once it has started. */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        getInstance(context);
        // Completes on the next main-looper turn with an empty configuration, where the AppLovin
        // SDK first fetches its configuration from its servers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }

    /** Whether initializeSdk has finished. */
    public boolean isInitialized() {
        return initialized;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
