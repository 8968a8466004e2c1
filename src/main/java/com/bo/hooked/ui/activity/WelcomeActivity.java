/*
 * Entry screen that preloads an ad and then routes by account state. Users who are signed in and
 * authenticated go to the main screen with an optional target, signed-in but unauthenticated users
 * go to language selection, and everyone else goes to login. It always finishes itself after
 * routing.
 */
package com.bo.hooked.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.navigation.Router;

import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.account.service.IAccountService;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import report.events.EventFactory;

public class WelcomeActivity extends BaseActivity {


  /**
   * The target is read only when the action extra is exactly "open", and a non-empty target is
   * first reported as event app_23. Returns null when the action is open but no target was given,
   * and an empty string otherwise.
   */
  private String getOpenTarget() {
    if (getIntent() != null) {
      String action = getIntent().getStringExtra("action");
      if (TextUtils.equals(action, "open")) {
        String target = getIntent().getStringExtra("target");
        if (!TextUtils.isEmpty(target)) {
          reportAction(action, target);
        }
        return target;
      }
    }
    return "";
  }

  private void route() {

    Router router = new Router(getViewContext());
    if (ServiceLocator.getInstance().getService(IAccountService.class).isLoggedIn()) {
      if (ServiceLocator.getInstance().getService(IAccountService.class).isAuthenticated()) {
        router.openMainWithUrl(getOpenTarget());
      } else {
        router.openLanguageActivity();
      }
    } else {
      router.openLogin();
    }
    finish();
  }
  @Nullable @Override public String getRoutePath() {
    return null;
  }

  private void reportAction(String action, String target) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("action", action);
    map.put("target", target);
    ServiceLocator.getInstance().getService(IReportService.class)
        .reportEventImmediately(EventFactory.createAppEvent("app_23", map));
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ServiceLocator.getInstance().getService(IAdService.class).preloadAd(this);
    route();
  }
}
