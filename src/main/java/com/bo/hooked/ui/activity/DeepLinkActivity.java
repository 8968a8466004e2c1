/*
 * Routes a deep-link intent by account state. Both onCreate and onNewIntent run route, which sends
 * signed-out users to login and otherwise passes the intent's data URI to the Router.
 */
package com.bo.hooked.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.navigation.Router;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.service.account.service.IAccountService;

import locator.ServiceLocator;

public class DeepLinkActivity extends BaseActivity {
  /**
   * Returns the data URI as a string, or an empty string when there is no intent or no data, so
   * callers never get null.
   */
  private String getDataUri() {
    if (getIntent() != null && getIntent().getData() != null) {
      Uri uri = getIntent().getData();
      try {
        return uri.toString();
      } catch (Throwable ignore) {

      }
    }
    return "";
  }

  private void route() {
    boolean isLoggedIn = ServiceLocator.getInstance().getService(IAccountService.class).isLoggedIn();
    if (isLoggedIn) {
      // When this activity is the root of its task, the link is handed to the main screen;
      // otherwise it is opened by prefix over the existing task.
      if (isTaskRoot()) {
        openDeepLink();
      } else {
        openDeepLinkAndFinish();
      }
    } else {
      openHome();
    }
  }

  private void openHome() {
    new Router(getViewContext()).openLogin();
  }

  private void openDeepLink() {
    new Router(getViewContext()).openMainWithUrl(getDataUri());
  }

  private void openDeepLinkAndFinish() {
    String uri = getDataUri();

    // An intent without data just closes this screen.
    if (TextUtils.isEmpty(uri)) {
      closeView();
      return;
    }
    new Router(getViewContext()).openByPrefix(uri);
    closeView();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    route();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent lets getDataUri read the new link.
    setIntent(intent);
    route();
  }

  @Override
  public String getRoutePath() {
    return "/app/deeplink";
  }
}
