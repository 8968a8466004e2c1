/*
 * Process-wide entry point that, once built from a configuration, sets up shared singletons (web
 * view pool, preference store, auth URL builder) and offers static helpers for listeners, the
 * stored token, logout and opening the in-app web page. The constructor publishes itself as the
 * static instance, sets up components, marks itself initialized and then registers the user
 * session. getConfig, getApplication and getWebBaseUrl read the instance with no null check, so
 * getOrCreate or the constructor must run before them. Login and session callbacks live in a
 * shared registry and are notified newest first.
 */
package com.solbemex.alumni.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solbemex.alumni.sdk.core.bean.UserInfo;
import com.solbemex.alumni.sdk.core.browser.ui.HAWebViewActivity;
import com.bo.hooked.common.util.JsonUtils;
import com.safedk.android.utils.Logger;

import app.login.LoginCallback;
import app.login.SessionCallback;
import app.webview.bridge.AppPreferences;
import app.webview.bridge.AuthUrlBuilder;
import app.webview.bridge.AutoRefreshable;
import app.webview.bridge.DefaultStore;
import app.webview.bridge.EventReporter;
import app.webview.bridge.ListenerRegistry;
import app.webview.bridge.PreferenceStore;
import app.webview.bridge.Refreshable;
import app.webview.bridge.ServiceRegistry;
import app.webview.bridge.TrackEvent;
import app.webview.bridge.UserListenerRegistry;
import app.webview.bridge.UserSession;
import app.webview.bridge.WebViewPool;
import plugin.TaggedListener;

import java.util.HashMap;
import java.util.List;

public class AlumniSdk {

    /**
     * Single shared instance; volatile so a write made in one thread is seen by readers in other
     * threads.
     */
    public static volatile AlumniSdk instance;
    public final SdkConfig config;
    public AuthUrlBuilder authUrlBuilder;
    /**
     * Back URL taken from a successful login, written by the OAuth manager's success path.
     */
    public String backUrl;

    /**
     * Becomes true only after initComponents has finished in the constructor; static accessors and
     * isInitialized check it.
     */
    public volatile boolean initialized = false;

    public AlumniSdk(SdkConfig config) {
        // The instance is visible before initComponents runs, so callers use isInitialized to tell
        // whether setup has finished.
        instance = this;
        this.config = config;
        initComponents();
        initialized = true;
        UserSession.UserSessionHolder.INSTANCE.register(config.getApplication(), config.getAppId());
    }

    public static SdkConfig getConfig() {
        return instance.config;
    }

    /**
     * Builds the instance under a class lock only if none exists; whenever an instance already
     * exists, the config passed here is ignored and that instance is returned.
     */
    public static AlumniSdk getOrCreate(SdkConfig config) {
        if (instance == null || !instance.initialized) {
            synchronized (AlumniSdk.class) {
                if (instance == null) {
                    instance = new AlumniSdk(config);
                }
            }
        }
        return instance;
    }

    /**
     * 按 tag 注册自定义功能。
     */
    public static void registerListener(TaggedListener listener) {
        if (listener != null) {
            // Stored under the listener's tag; a null listener is ignored.
            ServiceRegistry.services.put(listener.getTag(), listener);
        }
    }

    /**
     * saveToken and getWebBaseUrl depend on the preference store and the auth URL builder set
     * here, so this must run before them.
     */
    public final void initComponents() {
        //初始化组件
        WebViewPool pool = WebViewPool.Holder.INSTANCE;
        Application application = config.getApplication();
        DefaultStore store = new DefaultStore();
        pool.appContext = application;
        pool.hasWrapper = store;
        PreferenceStore preferenceStore = PreferenceStore.Holder.INSTANCE;
        preferenceStore.preferences = new AppPreferences(config.getApplication());
        authUrlBuilder = new AuthUrlBuilder(config.getEnvironment());
    }

    /**
     * Adds a login callback at most once; does nothing for null or while no SDK instance exists.
     */
    public static void addCallback(LoginCallback listener) {
        if (instance != null) {
            ListenerRegistry registry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
            if (listener != null) {
                if (!registry.loginListeners.contains(listener)) {
                    registry.loginListeners.add(listener);
                }
            }
        }
    }

    /**
     * Same rule as addCallback but for session callbacks: null and duplicates are skipped.
     */
    public void registerSessionListener(SessionCallback listener) {
        ListenerRegistry registry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
        if (listener != null) {
            if (!registry.sessionListeners.contains(listener)) {
                registry.sessionListeners.add(listener);
            }
        }
    }

    public static void addSessionListener(SessionCallback listener) {
        if (instance != null) {
            instance.registerSessionListener(listener);
        }
    }

    public static Application getApplication() {
        return instance.config != null ? instance.config.getApplication() : null;
    }

    public static String getWebBaseUrl() {
        // Returns an empty string until setup has finished; the instance itself must already
        // exist.
        return instance.initialized ? instance.authUrlBuilder.authBaseUrl : "";
    }

    public static void openWebView(Context context, String targetUrl) {
        Intent intent = new Intent(context, HAWebViewActivity.class);
        intent.putExtra("url", targetUrl);
        // CLEAR_TOP reuses an existing copy of the web screen in the task by closing the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A non-activity context has no task to join, so NEW_TASK is required or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        safeStartActivity(context, intent);
    }

    public static boolean isInitialized() {
        return instance != null && instance.initialized;
    }

    /**
     * The token is cleared first, so listeners run when storage already holds an empty token;
     * listeners are walked backwards, newest first, and only after setup.
     */
    public static void logout() {
        saveToken("");
        if (isInitialized()) {
            ListenerRegistry registry = ListenerRegistry.ListenerRegistryHolder.INSTANCE;
            for (int i = registry.sessionListeners.size() - 1; i >= 0; i--) {
                ((SessionCallback) registry.sessionListeners.get(i)).onLogout();
            }
        }
    }

    /**
     * Reads the stored user info JSON, replaces only its token and writes it back, so other stored
     * fields survive; a missing record, or one that parses to null, starts from an empty UserInfo.
     */
    public static void saveToken(String token) {
        PreferenceStore instance = PreferenceStore.Holder.INSTANCE;
        UserInfo userInfo;
        String data = instance.preferences.sharedPreferences.getString("HA_USER_INFO_KEY", "");
        if (!TextUtils.isEmpty(data)) {
            userInfo = JsonUtils.fromJson(data, UserInfo.class);
        } else {
            userInfo = null;
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.setToken(token);
        String json = JsonUtils.toJson(userInfo);
        instance.preferences.putValue("HA_USER_INFO_KEY", json);
        // Listeners registered under the auto-refresh type are refreshed after the write, so they
        // see the new token; null entries are skipped.
        List list = (List) UserListenerRegistry.listeners.get(AutoRefreshable.class);
        if (list != null && !list.isEmpty()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Refreshable refreshable = (Refreshable) list.get(i);
                if (refreshable != null) {
                    refreshable.refresh();
                }
            }
        }
        // The event is reported only for a non-empty token, so the empty token that logout saves
        // reports nothing.
        if (!TextUtils.isEmpty(token)) {
            EventReporter.report(new TrackEvent("sdk_102", new HashMap<>()));
        }
    }

    // 记录调用日志，intent 为空时不启动
    public static void safeStartActivity(Context context, Intent intent) {
        // Logs a debug line before every launch attempt, even when the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
