/*
 * Runs the browser-based login for one FragmentActivity. The constructor registers an
 * activity-result launcher and a destroy observer. startLogin launches a host activity tagged with
 * a request id, then opens the auth URL in a Custom Tab or a plain browser. The result that
 * reaches the launcher is decoded into a LoginResult. Each outcome the callback handles (success,
 * cancel, empty data, bad payload) is sent to the login callbacks in the shared registry, newest
 * first. registerForActivityResult runs in the constructor, so the manager must be built before
 * the activity is started. The activity reference is cleared on destroy, after which startLogin
 * reports failure.
 */
package com.solbemex.alumni.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.solbemex.alumni.sdk.HookedAlumniActivity;
import com.solbemex.alumni.sdk.core.bean.LoginInfoBean;
import com.solbemex.alumni.sdk.core.bean.LoginResult;
import com.bo.hooked.common.util.JsonUtils;
import com.safedk.android.utils.Logger;

import app.login.LoginCallback;
import app.webview.bridge.ActivityUtils;
import app.webview.bridge.AuthUrlBuilder;
import app.webview.bridge.BrowserUtils;
import app.webview.bridge.EventReporter;
import app.webview.bridge.ListenerRegistry;
import app.webview.bridge.TrackEvent;
import settings.SettingsProvider;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class HAOauthManager {

    public final SdkConfig config;
    public FragmentActivity activity; //用来启动授权页面

    public ActivityResultLauncher<Intent> resultLauncher; //Activity Result API的ActivityResultLauncher
    /**
     * startLogin increments this before each launch and wraps past 20000, so launched ids run from
     * 10002 to 20000.
     */
    public int requestCode = 10001; //授权页面的请求id
    public AuthUrlBuilder authUrlBuilder; // 授权地址构造器
    public LoginInfoBean loginInfo; //授权返回的登录信息

    public HAOauthManager(final FragmentActivity activity) {
        this.activity = activity;
        // Needs the SDK instance to exist, since getConfig reads it directly.
        this.config = AlumniSdk.getConfig();
        registerCallbacks();
    }

    public final void registerCallbacks() {
        // With a null activity the launcher and builder stay unset, and only a failure is reported
        // to the login callbacks.
        if (activity == null) {
            notifyFailure("activity is out of lifecycle");
            return;
        }
        authUrlBuilder = new AuthUrlBuilder(config.getEnvironment());

        resultLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result == null) {
                            return;
                        }
                        // Cancel is checked first, so a canceled result is reported as a user
                        // cancel even when it carries data.
                        if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            //用户取消
                            notifyCanceled(HAOauthManager.this);
                        } else if (result.getData() == null) {
                            notifyEmptyData(HAOauthManager.this);
                        } else if (result.getData().getIntExtra("requestId", 0) == getRequestId(HAOauthManager.this)
                                && result.getResultCode() == Activity.RESULT_OK
                                && result.getData() != null
                                && result.getData().getData() != null) {
                            handleAuthResult(HAOauthManager.this, result.getData().getData());
                        }
                    }
                }
        );

        // Clearing the activity on destroy lets startLogin detect a finished activity instead of
        // using it.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    clearActivity(HAOauthManager.this);
                }
            }
        });

    }

    public static void notifyEmptyData(HAOauthManager o) {
        notifyFailure("empty data");
    }

    /**
     * Uses the user-cancel code, whereas notifyFailure uses the default login-failure code.
     */
    public static void notifyCanceled(HAOauthManager o) {
        ListenerRegistry registry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
        HAException exception = new HAException(HAException.USER_CANCEL, "user canceled");
        for (int i = registry.loginListeners.size() - 1; i >= 0; i--) {
            ((LoginCallback) registry.loginListeners.get(i)).onLoginFailed(exception);
        }
    }

    /**
     * Decodes the data query parameter from Base64 into UTF-8 JSON; success needs status "1" and a
     * non-empty code. Every other case sends a failure with an empty message, including invalid
     * Base64, which makes Base64.decode throw IllegalArgumentException.
     */
    public static void handleAuthResult(HAOauthManager o, Uri uri) {
        String data = uri.getQueryParameter("data");
        try {
            if (!TextUtils.isEmpty(data)) {
                byte[] bytes = Base64.decode(data.getBytes("UTF-8"), Base64.DEFAULT);
                // Stored on the manager before it is checked, because notifyLoginSuccess reads the
                // back URL from this field.
                o.loginInfo = JsonUtils.fromJson(new String(bytes, "UTF-8"), LoginInfoBean.class);
                if (o.loginInfo != null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(o.loginInfo.getStatus());
                    loginResult.setCode(o.loginInfo.getCode());
                    if (TextUtils.equals("1", o.loginInfo.getStatus())
                            && !TextUtils.isEmpty(o.loginInfo.getCode())) {
                        // Returning here skips the generic failure below.
                        o.notifyLoginSuccess(loginResult);
                        return;
                    }
                }
            }
            notifyFailure("");
        } catch (UnsupportedEncodingException e) {
            notifyFailure(e.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            notifyFailure("");
            e.printStackTrace();
        }
    }

    public static void clearActivity(HAOauthManager o) {
        o.activity = null;
    }

    public static int getRequestId(HAOauthManager o) {
        return o.requestCode;
    }

    public static void notifyFailure(String msg) {
        ListenerRegistry registry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
        HAException exception = new HAException(msg);
        for (int i = registry.loginListeners.size() - 1; i >= 0; i--) {
            ((LoginCallback) registry.loginListeners.get(i)).onLoginFailed(exception);
        }
    }

    /**
     * Copies the back URL onto the SDK instance, notifies callbacks newest first, then reports the
     * success event; loginInfo must already be set, as handleAuthResult does.
     */
    public final void notifyLoginSuccess(LoginResult loginResult) {
        AlumniSdk sdk = AlumniSdk.instance;
        if (sdk != null) {
            sdk.backUrl = loginInfo.getBackUrl();
        }
        ListenerRegistry registry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
        for (int i = registry.loginListeners.size() - 1; i >= 0; i--) {
            ((LoginCallback) registry.loginListeners.get(i)).onLoginSuccess(loginResult);
        }
        EventReporter.report(new TrackEvent("sdk_101", new HashMap<>()));
    }

    public void startLogin() {
        if (activity == null) {
            notifyFailure("activity is out of lifecycle");
            return;
        }
        // If the activity is not on top and the shared flag is already set, the call returns
        // without reporting anything.
        if (!ActivityUtils.isTopActivity(activity.getClass(), activity)) {
            if (SettingsProvider.getInstance().isEnabled()) {
                return;
            }
        }

        // Sets the shared flag that the check above reads on later calls.
        SettingsProvider.Holder.INSTANCE.enabled = true;

        // 更新requestId
        if (requestCode >= 20000) {
            requestCode = 10001;
        }
        requestCode++;
        //使用Activity Result API，通过 code:requestId 的形式回传授权页面的结果
        Intent intent = new Intent(activity, HookedAlumniActivity.class);
        intent.putExtra("requestId", requestCode);
        resultLauncher.launch(intent);

        Uri uri = authUrlBuilder.buildLoginUri(activity, config.getAppId(), config.getBackUrl());
        // Local copy, so the null check and the calls below all use the same reference.
        final Activity pinActivity = activity;
        if (pinActivity != null) {
            String defaultBrowser = BrowserUtils.getDefaultBrowserPackage(pinActivity);
            ArrayList<String> customTabs = BrowserUtils.getCustomTabPackages(pinActivity);
            // Prefers a Custom Tab in the default browser if that browser supports them, then the
            // first Custom Tabs provider found, then a plain VIEW intent. Example: a default
            // browser missing from a list of two providers means the first of the two is used.
            if (customTabs.contains(defaultBrowser)) {
                CustomTabsIntent customTabs2 = new CustomTabsIntent.Builder().build();
                customTabs2.intent.setPackage(defaultBrowser);
                safeLaunchUrl(customTabs2, pinActivity, uri);
            } else if (!customTabs.isEmpty()) {
                CustomTabsIntent customTabs3 = new CustomTabsIntent.Builder().build();
                customTabs3.intent.setPackage(customTabs.get(0));
                safeLaunchUrl(customTabs3, pinActivity, uri);
            } else {
                safeStartActivity(pinActivity, new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    // 记录调用日志，intent 为空时不启动
    public static void safeStartActivity(Context context, Intent intent) {
        // Logs a debug line before every attempt; a null intent is then skipped.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    // 记录调用日志，uri 为空时不打开
    public static void safeLaunchUrl(CustomTabsIntent customTabsIntent, Context context, Uri uri) {
        // Logs a debug line before every attempt; a null URI is then skipped without opening
        // anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        if (uri == null) {
            return;
        }
        customTabsIntent.launchUrl(context, uri);
    }
}
