/*
 * Application entry point that sets up preferences, language wrapping and multidex support while
 * attaching its context, then runs the shared app initializer from onCreate.
 */
package com.bo.hooked.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;

import app.bootstrap.AppInitializer;

import com.bo.hooked.common.app.BaseApplication;
import com.bo.hooked.language.framework.LanguageManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import prefs.PrefsHelper;

public class HookedApplication extends BaseApplication {
    /**
     * Called first in attachBaseContext, on the unwrapped base context, so preferences under the
     * name bo_hooked are set up before the language wrapping and the multidex install.
     */
    private void initSdk(Context context) {
        PrefsHelper.getInstance().init(context, "bo_hooked");
    }

    // Original onCreate body, invoked after the SafeDK hooks
    public static void performOnCreate(HookedApplication application) {
        // A static method cannot call super directly, so Application.onCreate runs through a
        // private helper, and the app initializer runs only after it.
        application.callSuperOnCreate();
        AppInitializer.getInstance().init(application);
    }

    @Override
    protected void attachBaseContext(Context base) {
        initSdk(base);
        super.attachBaseContext(LanguageManager.wrapContext(base));
        MultiDex.install(this);
    }

    @Override
    protected void prepareContext(Context context) {
        // The androidx MultiDex install is skipped on KitKat and lower API levels.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            androidx.multidex.MultiDex.install(context);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rewraps the context for the current language before passing the new configuration on to
        // the superclass.
        LanguageManager.wrapContext(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/bo/hooked/app/HookedApplication;->onCreate()V");
        // Runs the DexBridge hook before performOnCreate, so the hook sees the application before
        // any of the onCreate initialization.
        DexBridge.appClassOnCreateBefore(this);
        performOnCreate(this);
    }

    private void callSuperOnCreate() {
        super.onCreate();
    }
}
