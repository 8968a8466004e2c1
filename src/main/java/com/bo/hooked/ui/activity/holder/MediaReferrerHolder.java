/*
 * Handles a deferred deep link that arrives in a SharedPreferences file and routes it once. While
 * nothing has been reported, a lifecycle observer opens the prefs on create, listens for changes
 * from start to stop, and reads any link already stored. The first link is reported with its media
 * channel and name, and a persisted flag then stops all later handling. When the view is gone or
 * not on the main route, the link is saved under REFERRER_JUMP_DEEP_LINK so that
 * checkPendingDeepLink can route it later.
 */
package com.bo.hooked.ui.activity.holder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import app.navigation.Router;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.LogUtils;
import com.bo.hooked.common.util.MediaReferrer;
import com.bo.hooked.common.visible.LifecycleObserverImpl;
import com.bo.hooked.report.spi.service.IReportService;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import prefs.PrefsHelper;
import locator.ServiceLocator;
import report.events.EventFactory;
import tracking.TokenProvider;

public class MediaReferrerHolder {
  private BaseView view;
  private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
  private SharedPreferences prefs;

  public MediaReferrerHolder(BaseView view) {
    this.view = view;
    observeLifecycle();
  }

  private void observeLifecycle() {
    // Once the referrer has been reported, no observer is added and the prefs are never opened.
    if (isReported()) {
      return;
    }
    getView().getLifecycle().addObserver(new LifecycleObserverImpl(getView().getLifecycle()) {
      @Override
      protected void onCreate() {
        super.onCreate();
        initPrefs();
      }

      @Override
      protected void onDestroy() {
        super.onDestroy();
        // Dropping the view makes routeReferrer save links instead of opening them after
        // destruction.
        MediaReferrerHolder.this.view = null;
      }

      @Override
      protected void onStart() {
        super.onStart();
        registerListener();
      }

      @Override
      protected void onStop() {
        super.onStop();
        stopListening();
      }
    });
  }


  public static MediaReferrerHolder create(BaseView view) {
    return new MediaReferrerHolder(view);
  }

  private BaseView getView() {
    return view;
  }

  private void handleDeepLink(String url) {
    if (isReported()) {
      return;
    }

    // Reporting sets the persisted flag, so only this first link is ever handled.
    reportMediaReferrer(url);
    // For such web links only the last path segment is routed: a path ending in /recipe/abc routes
    // abc. Any other URL is routed whole.
    if (url.startsWith("http") && url.contains("wildcash") && url.contains("recipe")) {
      Uri uri = Uri.parse(url);
      String path = uri.getLastPathSegment();
      routeReferrer(path);
    } else {
      routeReferrer(url);
    }
  }

  private boolean isReported() {
    return PrefsHelper.getInstance().getBoolean("MEDIA_REFERRER_REPORT", false);
  }

  private void routeReferrer(String url) {

    if (TextUtils.isEmpty(url)) {
      return;
    }

    // With no view the link is kept for later; a view that is not a TokenProvider ignores it.
    if (getView() == null) {
      saveDeepLink(url);
    } else if (getView() instanceof TokenProvider) {
      // The link is opened only when the view's token is the main route; the saved copy is then
      // removed and the listener dropped.
      if (TextUtils.equals(((TokenProvider) getView()).getToken(), "/app/main")) {
        new Router(getView().getViewContext()).openByPrefix(url);
        PrefsHelper.getInstance().remove("REFERRER_JUMP_DEEP_LINK");
        unregisterListener();
      } else {
        saveDeepLink(url);
      }
    }
  }

  private void initPrefs() {
    if (getView() != null) {
      prefs = getView().getViewContext().getSharedPreferences(
          "google.analytics.deferred.deeplink.prefs", Activity.MODE_PRIVATE);
    }
  }


  private void registerListener() {
    if (isReported()) {
      return;
    }

    if (prefsListener == null) {
      prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
          LogUtils.log("app-link-test", "Deep link changed");
          if ("deeplink".equals(key)) {
            String url = sharedPreferences.getString(key, null);
            Double.longBitsToDouble(sharedPreferences.getLong("timestamp", 0L));
            LogUtils.log("app-link-test", "callback Deep link retrieved: " + url);
            if (!TextUtils.isEmpty(url)) {
              handleDeepLink(url);
            }
          }
        }
      };
    }
    // Registering first and then reading the current value catches a link written either before or
    // after this point.
    prefs.registerOnSharedPreferenceChangeListener(prefsListener);

    String url = prefs.getString("deeplink", "");
    LogUtils.log("app-link-test", "get Deep link retrieved: " + url);
    if (!TextUtils.isEmpty(url)) {
      handleDeepLink(url);
    }
  }

  private void stopListening() {
    unregisterListener();
  }

  private void unregisterListener() {
    if (prefs != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    }
    prefsListener = null;
  }

  private void reportMediaReferrer(String url) {
    Map<String, Object> map = new HashMap<>();
    // The URL is decoded before parsing so that encoded query parameters can be read.
    String decode = URLDecoder.decode(url);
    Uri uri = Uri.parse(decode);
    map.put("url", decode);

    String channel = uri.getQueryParameter("mediaChannel");
    if (!TextUtils.isEmpty(channel)) {
      map.put("mediaChannel", channel);
      MediaReferrer.setChannel(channel);
    }
    String mediaName = uri.getQueryParameter("mediaName");
    if (!TextUtils.isEmpty(mediaName)) {
      map.put("mediaName", mediaName);
      MediaReferrer.setName(mediaName);
    }

    PrefsHelper.getInstance().putBoolean("MEDIA_REFERRER_REPORT", true);

    ServiceLocator.getInstance().getService(IReportService.class)
        .reportEventImmediately(EventFactory.createAppEvent("app_34", map));
  }

  private void saveDeepLink(String url) {
    PrefsHelper.getInstance().putString("REFERRER_JUMP_DEEP_LINK", url);
  }

  public void checkPendingDeepLink() {
    // MainActivity calls this on create; routeReferrer then either opens the saved link or saves
    // it again.
    String url = PrefsHelper.getInstance().getString("REFERRER_JUMP_DEEP_LINK", "");
    if (!TextUtils.isEmpty(url)) {
      routeReferrer(url);
    }
  }
}
