/*
 * Web fragment built by the browser service for a url and callback chosen by the caller. It hides
 * progress, turns off the JsBridge registration, and takes its WebView from HKWebViewPool. When a
 * page matching the game address starts, it calls the callback's onShow; when any other page
 * starts, it calls onClose. Every error the base class receives also triggers onFail. Only the
 * game list and game pages load inside the WebView, and the cache mode switches between them.
 * Every other link opens through the Router with hideBar=0 added. loadUrl navigates only when the
 * WebView is empty or showing the game.
 */
package com.bo.hooked.browser.ui.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import app.navigation.Router;
import pool.HKWebViewPool;
import webpage.WebPageCallback;

import browser.web.DeepLinkHelper;
import browser.webview.WebViewConfigurator;

import com.bo.hooked.browser.ui.widget.HKWebView;
import com.bo.hooked.common.util.ViewUtils;

public class FenreRiaWebFragment extends BaseWebViewFragment {

    /**
     * Set by setUrl and returned as the launch url.
     */
    private String url;
    /**
     * May be null; every use checks it first.
     */
    private WebPageCallback callback;

    private void updateGameState(String url) {
        if (isGameUrl(url)) {
            if (callback != null) {
                callback.onShow();
            }
        } else {
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    /**
     * Adds hideBar=0 as a query parameter. For example, a?x=1 becomes a?x=1&hideBar=0, a? becomes
     * a?hideBar=0, and a becomes a?hideBar=0. A question mark at index 0 is treated as absent.
     */
    private String appendHideBar(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.indexOf("?") > 0) {
            if (url.endsWith("&") || url.endsWith("?")) {
                return url + "hideBar=0";
            } else {
                return url + "&hideBar=0";
            }
        } else {
            return url + "?hideBar=0";
        }
    }

    private void notifyLoadFailed() {
        if (callback != null) {
            callback.onFail();
        }
    }

    private boolean isGameUrl(String url) {
        return url != null && url.contains("game.flygame.io/aircraftwar");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(WebPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        updateGameState(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // The base call only returns false, and its result is not used.
        super.shouldOverrideUrl(view, url);
        if (url.contains("gamelist")) {
            // 1 表示优先使用缓存
            if (getWebView().getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                browser.web.WebViewConfigurator
                        .setCacheMode(getWebView(), WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            return false;
        }
        if (url.contains("game.flygame.io/aircraftwar")) {
            // -1 表示优先使用网络请求
            if (getWebView().getSettings().getCacheMode() == WebSettings.LOAD_CACHE_ELSE_NETWORK){
                browser.web.WebViewConfigurator
                        .setCacheMode(getWebView(), WebSettings.LOAD_DEFAULT);
                onDialogDismissed();
            }
            return false;
        }
        // Any other url is opened through the Router for a result with hideBar added. Returning
        // true keeps this WebView from loading it.
        new Router(getContext()).openWebViewForResult(getParentActivity(), appendHideBar(url), false, 1001);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Reports failure on every error callback, including ones the base class skips because of
        // API level or the whitelist.
        super.onReceivedError(view, request, error);
        notifyLoadFailed();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        // Reports failure on every HTTP error, whatever its status code.
        super.onReceivedHttpError(view, request, errorResponse);
        notifyLoadFailed();
    }

    @Override
    protected boolean shouldShowProgress() {
        return false;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Coming back while the game is shown loads again through onDialogDismissed.
        if (isGameUrl(getWebView().getUrl())) {
            this.onDialogDismissed();
        }
    }

    @Override
    protected HKWebView createWebView() {
        HKWebView pooledWebView = HKWebViewPool.getInstance().acquire(getContext());
        // Detaches the pooled view from any previous parent, since the container cannot add a view
        // that already has one.
        ViewUtils.removeFromParent(pooledWebView);
        HKWebViewPool.getInstance().release(context);
        return pooledWebView;
    }

    @Override
    protected WebViewConfigurator createWebViewHelper() {
        // Always builds the configurator with the inner-url flag set to false.
        return new WebViewConfigurator(getViewContext(), false);
    }

    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    @Override
    protected String getLaunchUrl() {
        return url;
    }

    @Override
    protected void setupWebView() {
        super.setupWebView();
        // Starts in cache-first mode, matching the game-list branch of shouldOverrideUrl.
        browser.web.WebViewConfigurator.setCacheMode(getWebView(), WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    protected void loadUrl() {
        // Skips the base isUrlAllowed check and the reload-on-same-url path.
        String url = getLaunchUrl();
        HKWebView webView = getWebView();
        if (webView == null) {
            return;
        }
        loadedUrl = url;
        String prev = webView.getUrl();
        // The callback is told the state of the page currently shown before it is decided whether
        // to load.
        updateGameState(prev);
        // Only load when nothing is shown yet or the game page is shown.
        if (!TextUtils.isEmpty(prev) && !isGameUrl(prev)) {
            return;
        }
        DeepLinkHelper.getInstance().loadUrl(webView, url);
    }

    @Override
    protected void destroyWebView() {
        // Clears the whole HKWebViewPool instead of returning one WebView.
        HKWebViewPool.getInstance().clear();
    }

    @Nullable
    @Override
    public String getToken() {
        return "";
    }
}
