/*
 * Drives HookedWebViewActivity, opened with url and isInnerUrl extras, and inspects the HKWebView
 * it places as the first child of fl_web_container. Page events are simulated by calling the
 * activity's WebViewClient directly, and calls from the page go through the JavaScript interface
 * registered as _dsbridge, invoked by reflection. The tests cover the title, the hideBar query
 * parameter, which keys go back, links no app handles, and which hosts get the boHookedAppBridge
 * methods. open idles the main looper after setup so that posted work such as the load has run
 * before anything is asserted.
 */
package com.bo.hooked.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bo.hooked.browser.ui.activity.HookedWebViewActivity;
import com.bo.hooked.browser.ui.widget.HKWebView;
import com.bo.hooked.host.WithBackend;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import config.ApiConfig;

/**
 * The web page screen (/browser/webview): it loads its URL, shows the page's title, goes back, and exposes
 * the "boHookedAppBridge" bridge to pages of allowed hosts only.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreenTest extends WithBackend {
    @Test
    public void pageOpensShowsItsTitleAndGoesBack() throws Exception {
        // A page under the API base URL, a host the bridge tests expect to be allowed.
        String url = ApiConfig.getBaseUrl() + "h5/airdrop/index.html";
        ActivityController<HookedWebViewActivity> controller = open(url);
        HookedWebViewActivity activity = controller.get();
        HKWebView webView = webView(activity);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The page finishes loading: its title goes to the title bar.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A WebView with a fixed title, since the client reads the title from the view it is
        // handed, not from the activity's own web view.
        WebView titled = new WebView(activity) {
            @Override
            public String getTitle() {
                return "Airdrop";
            }
        };
        // onPageFinished is expected to copy that view's title into tv_title.
        client.onPageFinished(titled, url);
        assertEquals("Airdrop", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // The page answers a bridge call.
        JSONObject answer = new JSONObject(call(webView, "boHookedAppBridge.getLang", "{}"));
        // Code 0 means a handler answered; its data is itself a JSON string, so it is parsed a
        // second time.
        assertEquals(0, answer.getInt("code"));
        assertTrue(new JSONObject(answer.getString("data")).has("ui_lang"));

        // Back closes the screen with an OK result.
        activity.findViewById(R.id.iv_back).performClick();
        // isFinishing is true once finish has been called, even though the activity is not
        // destroyed here.
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void barShowsUnlessThePageHidesItAndOnlyBackGoesBack() throws Exception {
        String url = ApiConfig.getBaseUrl() + "h5/airdrop/index.html";
        HookedWebViewActivity activity = openPage(HookedWebViewActivity.class, page(url));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_title).getVisibility());
        // A hideBar=0 query parameter hides cl_title; the same URL without it leaves the bar
        // visible.
        HookedWebViewActivity hidden = openPage(HookedWebViewActivity.class, page(url + "?hideBar=0"));
        assertEquals(View.GONE, hidden.findViewById(R.id.cl_title).getVisibility());

        HKWebView webView = webView(activity);
        // With history available, only KEYCODE_BACK may call goBack; the volume key must leave the
        // invocation count at 0.
        shadowOf(webView).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void aLinkNoAppOpensIsLeftAlone() {
        HookedWebViewActivity activity = openPage(HookedWebViewActivity.class,
                page(ApiConfig.getBaseUrl() + "h5/airdrop/index.html"));
        // As on a device: starting an activity that nothing handles throws.
        shadowOf(activity.getApplication()).checkActivities(true);
        HKWebView webView = webView(activity);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "nowhere://open"));
    }

    @Test
    public void pageOfAnotherHostGetsNoBridge() throws Exception {
        // A host outside the allow-list.
        HookedWebViewActivity activity = open("https://elsewhere.example/page.html").get();
        HKWebView webView = webView(activity);
        // An inner page not on the allow-list is not loaded at all.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // No bridge is attached: the page's call finds nothing to answer it.
        JSONObject answer = new JSONObject(call(webView, "boHookedAppBridge.getAppInfo", "{}"));
        // -1 with no data is what the bridge returns when no handler exists for the named method.
        assertEquals(-1, answer.getInt("code"));
        assertFalse(answer.has("data"));
    }

    @Test
    public void bridgeCallsAnswerTheirJson() throws Exception {
        HKWebView webView = webView(open(ApiConfig.getBaseUrl() + "h5/wallet/index.html").get());

        // getAppInfo's data must include versionCode.
        JSONObject appInfo = new JSONObject(new JSONObject(call(webView, "boHookedAppBridge.getAppInfo", "{}")).getString("data"));
        assertTrue(appInfo.has("versionCode"));

        // report's data carries its own code, the string 0 when the event is accepted.
        JSONObject reported = new JSONObject(new JSONObject(call(webView, "boHookedAppBridge.report",
                "{\"eventName\":\"h5_open\",\"params\":{\"page\":\"wallet\"}}")).getString("data"));
        assertEquals("0", reported.getString("code"));
        // A report without eventName still returns data, which carries the refusal message.
        JSONObject refused = new JSONObject(new JSONObject(call(webView, "boHookedAppBridge.report",
                "{\"params\":{}}")).getString("data"));
        assertEquals("eventName is empty", refused.getString("msg"));
    }

    private static Intent page(String url) {
        // isInnerUrl true marks the URL as an inner page, which makes the activity check its host
        // before loading it.
        return new Intent().putExtra("url", url).putExtra("isInnerUrl", true);
    }

    private static ActivityController<HookedWebViewActivity> open(String url) {
        ActivityController<HookedWebViewActivity> controller =
                Robolectric.buildActivity(HookedWebViewActivity.class, page(url)).setup();
        // Runs tasks posted during setup, such as the load, before the caller inspects the
        // WebView.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static HKWebView webView(HookedWebViewActivity activity) {
        ViewGroup container = activity.findViewById(R.id.fl_web_container);
        assertNotNull(container);
        // Assumes the web view is the container's first child; the cast fails otherwise.
        return (HKWebView) container.getChildAt(0);
    }

    /** A call as the page makes it: through DSBridge's "_dsbridge" object. */
    static String call(WebView webView, String method, String data) throws Exception {
        // Wraps data as a JSON string under the key data, as the page side sends it; for example,
        // {} becomes {"data":"{}"}.
        Object dsbridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = dsbridge.getClass().getMethod("call", String.class, String.class);
        // Needed because a reflective invoke of a public method on a non-public class is otherwise
        // refused.
        call.setAccessible(true);
        return (String) call.invoke(dsbridge, method, "{\"data\":" + JSONObject.quote(data) + "}");
    }
}
