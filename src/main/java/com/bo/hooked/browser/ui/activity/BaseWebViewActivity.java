/*
 * Base activity that hosts one pooled HKWebView in its container, loads the subclass's launch url
 * into it, and tracks the page's current url and load progress. onCreate finds the views, takes a
 * WebView from the pool, configures it with this activity as page and progress listener, and then
 * loads. onDestroy returns the WebView to the pool. From onResume to onPause it listens for wallet
 * changes from the mining service and pushes each change into the page. Subclasses supply the
 * launch url and base page, and may override the bar hook and the inner-url check.
 */
package com.bo.hooked.browser.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import mining.MiningCallback;
import locator.ServiceLocator;
import pool.WebViewPool;

import browser.web.DeepLinkHelper;
import browser.web.WalletBridgeUtils;
import browser.webview.WebViewConfigurator;

import com.bo.hooked.browser.R;
import com.bo.hooked.browser.ui.view.IWebView;
import com.bo.hooked.browser.ui.widget.HKWebView;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.service.mining.IMiningService;
import com.bo.hooked.service.mining.bean.WalletBean;

import webview.CustomWebViewClient;
import webview.ProgressChromeClient;

/**
 * @brief Web页面基类，负责加载/销毁WebView，并监听钱包变化。
 * */
public abstract class BaseWebViewActivity extends BaseActivity
        implements IWebView, CustomWebViewClient.PageListener, ProgressChromeClient.ProgressListener {

    private HKWebView webView;
    private ProgressBar progressBar;
    private FrameLayout container;
    /**
     * Url last seen in onPageStarted or in progress callbacks. It is returned by getUrl and used
     * to filter load errors.
     */
    private String currentUrl;
    private WebViewConfigurator webViewHelper;

    /**
     * Lets onResume skip the viewDidActive event on the resume that follows onCreate.
     */
    private boolean firstResume = true;

    /**
     * Launch url last accepted by loadUrl. onResume compares it with getLaunchUrl to detect a
     * changed url.
     */
    protected String initialUrl;

    /**
     * Kept as a field so the same instance is registered in onResume and removed in onPause.
     */
    private MiningCallback walletListener = new MiningCallback() {
        @Override
        public void onWalletChanged(WalletBean bean) {
            WalletBridgeUtils.pushWalletChange(webView, bean);
        }
    };

    private void registerMiningListener() {
        ServiceLocator.getInstance()
                .get(IMiningService.class)
                .registerWalletListener(walletListener);
    }

    private void unregisterMiningListener() {
        ServiceLocator.getInstance()
                .get(IMiningService.class)
                .removeWalletListener(walletListener);
    }

    private void findViews() {
        progressBar = findViewById(R.id.pb_web_progress);
        container = findViewById(R.id.fl_web_container);
    }

    private void setupWebView() {
        // Any existing WebView goes back to the pool before it is replaced.
        if (webView != null) {
            WebViewPool.getInstance().release(webView);
        }
        // Take a new WebView instance from pool.
        webView = WebViewPool.getInstance().acquire(getViewContext());
        // Built through an overridable factory, so subclasses can pass extra configuration.
        webViewHelper = createWebViewHelper();
        webViewHelper.setup(webView, getLaunchUrl(), this, this);
        container.addView(webView);
        webViewHelper.setPageListener(this);
        webViewHelper.setChromeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before setupWebView adds the WebView to the container, so a
        // subclass sets its content view before calling this onCreate.
        findViews();
        setupWebView();
        loadUrl();
    }

    @Override
    @CallSuper
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Uses the WebView's current url, not the requested one, to decide bar visibility.
        // Returning false lets the WebView load the url itself.
        onBarVisibilityChanged(WalletBridgeUtils.shouldShowBar(view.getUrl()));
        return false;
    }

    @Override
    @CallSuper
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        this.currentUrl = url;
    }

    @Override
    @CallSuper
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden rather than filled. The next onPageStarted shows it again.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(newProgress);
        }
        // Picks up url changes reported during progress, so getUrl stays current between page
        // starts.
        if (!TextUtils.equals(view.getUrl(), currentUrl)) {
            currentUrl = view.getUrl();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        System.currentTimeMillis();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // WebResourceError.getErrorCode needs API 23, so this callback is ignored on older
        // devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Only errors whose request matches the launch or current url by WalletBridgeUtils are
        // handled.
        if (!WalletBridgeUtils.matchesWhiteList(request, getLaunchUrl(), getUrl())) {
            return;
        }
        int code = error.getErrorCode();
        // These network-level failures switch to the loading state. Any other error code leaves
        // the page as it is.
        if (code == WebViewClient.ERROR_HOST_LOOKUP
                || code == WebViewClient.ERROR_CONNECT
                || code == WebViewClient.ERROR_TIMEOUT
                || code == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            showLoading();
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        // WebResourceResponse.getStatusCode needs API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (!WalletBridgeUtils.matchesWhiteList(request, getLaunchUrl(), getUrl())) {
            return;
        }
        int code = errorResponse.getStatusCode();
        // Only 404 and 500 responses show loading. A 503, for example, is ignored.
        if (code == 404 || code == 500) {
            showLoading();
        }
    }

    @Override
    public String getUrl() {
        return currentUrl;
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        // Loads the launch url again whenever a dialog is dismissed.
        loadUrl();
    }

    protected void loadUrl() {
        String url = getLaunchUrl();
        // An inner url that is not allowed shows loading and leaves initialUrl unchanged, so the
        // next onResume sees a mismatch and tries again.
        if (isInnerUrl() && !WalletBridgeUtils.isUrlAllowed(url)) {
            showLoading();
            return;
        }
        initialUrl = url;
        currentUrl = url;
        onBarVisibilityChanged(WalletBridgeUtils.shouldShowBar(url));
        // If the WebView already shows exactly this url it reloads instead of navigating. An empty
        // url always goes through DeepLinkHelper.
        if (!TextUtils.isEmpty(url) && TextUtils.equals(url, webView.getUrl())) {
            webView.reload();
        } else {
            DeepLinkHelper.getInstance().loadUrl(webView, url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView goes back to the pool before the helper is released.
        WebViewPool.getInstance().release(webView);
        webViewHelper.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. The activity handles back only when that
        // history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterMiningListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads again if the launch url differs from the last one accepted. This also covers an
        // earlier refused load, which never set initialUrl.
        if(!TextUtils.equals(initialUrl, getLaunchUrl())) {
            loadUrl();
        }
        if (!firstResume) {
            // Tells the page it is active again on every resume after the first.
            webView.sendEvent("native.viewDidActive", new Object[0]);
        }
        firstResume = false;
        // Registered on every resume and removed on every pause, so wallet changes reach the page
        // only while the activity is resumed.
        registerMiningListener();
    }

    @Nullable
    @Override
    public String getToken() {
        // Base page followed by the path of the launch url.
        return getBasePage() + WalletBridgeUtils.getPath(getLaunchUrl());
    }

    protected abstract String getLaunchUrl();

    protected abstract String getBasePage();

    protected WebViewConfigurator createWebViewHelper() {
        return new WebViewConfigurator(getViewContext());
    }

    /**
     * Hook called from loadUrl and shouldOverrideUrl with whether the bar should show. It does
     * nothing here.
     */
    protected void onBarVisibilityChanged(boolean show) {
    }

    /**
     * When true, loadUrl checks the url with WalletBridgeUtils.isUrlAllowed before loading.
     */
    protected boolean isInnerUrl() {
        return true;
    }
}
