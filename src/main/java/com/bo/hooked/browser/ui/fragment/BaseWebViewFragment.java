/*
 * Base fragment that shows one pooled HKWebView in its layout and loads the subclass's launch url.
 * initView finds the views, creates and configures the WebView with this fragment as page and
 * progress listener, and then loads. onDestroy gives the WebView back. While visible it forwards
 * wallet changes from the mining service into the page. When caching is enabled it stays
 * registered with JsBridge under the launch url's parent path from onCreate to onDestroy. An
 * onComplete call marks the load finished, and that makes the next onVisible load again.
 */
package com.bo.hooked.browser.ui.fragment;

import app.webpack.JsBridge;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import webpage.WebPageEvents;

import browser.web.DeepLinkHelper;
import browser.web.WalletBridgeUtils;
import browser.webview.WebViewConfigurator;

import com.bo.hooked.browser.R;
import com.bo.hooked.browser.ui.view.IWebView;
import com.bo.hooked.browser.ui.widget.HKWebView;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.ui.BaseFragment;
import com.bo.hooked.service.mining.IMiningService;
import com.bo.hooked.service.mining.bean.WalletBean;

import webview.CustomWebViewClient;
import webview.ProgressChromeClient;

public abstract class BaseWebViewFragment<P extends BasePresenter> extends BaseFragment<P>
        implements IWebView, CustomWebViewClient.PageListener,
        ProgressChromeClient.ProgressListener, WebPageEvents {

    /**
     * Launch url last accepted by loadUrl. onVisible loads again when it no longer matches
     * getLaunchUrl.
     */
    protected String loadedUrl;

    private HKWebView webView;
    private ProgressBar progressBar;
    private FrameLayout container;
    private WebViewConfigurator webViewHelper;

    private boolean firstResume;
    private String currentUrl;
    /**
     * Parent path of the launch url, computed on first use and then reused. This keeps the
     * JsBridge key the same for register and unregister even if the launch url changes.
     */
    private String cachedUrl;
    /**
     * Set by onComplete and cleared by each loadUrl.
     */
    private boolean loadComplete;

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

    private void registerJsBridge() {
        // Subclasses turn the bridge off by overriding isCacheEnabled.
        if (!isCacheEnabled()) {
            return;
        }
        String cachedUrl = getCachedUrl();
        // An empty parent path registers nothing.
        if (!TextUtils.isEmpty(cachedUrl)) {
            JsBridge.getInstance().register(cachedUrl, this);
        }
    }

    private String getCachedUrl() {
        // An empty result is computed again on the next call.
        if (TextUtils.isEmpty(cachedUrl)) {
            cachedUrl = WalletBridgeUtils.getParentPath(getLaunchUrl());
        }
        return cachedUrl;
    }

    private boolean isLoadComplete() {
        if(loadComplete) {
            return true;
        }
        return false;
    }

    private void unregisterMiningListener() {
        ServiceLocator.getInstance()
                .get(IMiningService.class)
                .removeWalletListener(walletListener);
    }

    private void unregisterJsBridge() {
        if (!isCacheEnabled()) {
            return;
        }
        String cachedUrl = getCachedUrl();
        if (!TextUtils.isEmpty(cachedUrl)) {
            JsBridge.getInstance().unregister(cachedUrl, this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_fragment_webview;
    }

    @CallSuper
    @Override
    protected void initView(View view) {
        progressBar = view.findViewById(R.id.pb_web_progress);
        container = view.findViewById(R.id.fl_web_container);
        // setupWebView needs the container and loadUrl needs the WebView, so the steps run in this
        // order.
        setupWebView();
        loadUrl();
    }

    @CallSuper
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Subclasses that turn progress off keep the bar hidden for every page.
        if (shouldShowProgress()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        currentUrl = url;
    }

    @Override
    @CallSuper
    public void onProgressChanged(WebView view, int progress) {
        if (shouldShowProgress()) {
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(progress);
            }
        }
        // Picks up url changes reported during progress, so getUrl stays current.
        if (!TextUtils.equals(view.getUrl(), currentUrl)) {
            currentUrl = view.getUrl();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @CallSuper
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Returning false lets the WebView load the url itself.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // WebResourceError.getErrorCode needs API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Errors for requests that do not match the launch or current url are ignored.
        if (!WalletBridgeUtils.matchesWhiteList(request, getLaunchUrl(), getUrl())) {
            return;
        }
        int code = error.getErrorCode();
        // Only these network failures show loading.
        if (code == WebViewClient.ERROR_HOST_LOOKUP
                || code == WebViewClient.ERROR_CONNECT
                || code == WebViewClient.ERROR_TIMEOUT
                || code == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            showLoading();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Stops wallet updates while the fragment is not visible.
        unregisterMiningListener();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Before setupWebView has run there is nothing to load or notify.
        if (webView == null) {
            return;
        }
        if (!TextUtils.equals(loadedUrl, getLaunchUrl()) || isLoadComplete()) {
            // Url changed or the page reported completion, load again.
            loadUrl();
        } else if (!firstResume) {
            // When nothing is reloaded, the page is told it became active again.
            webView.sendEvent("native.viewDidActive", new Object[0]);
        }
        firstResume = false;
        // Registered on every onVisible and removed on every onInvisible.
        registerMiningListener();
    }

    @Override
    public String getUrl() {
        return currentUrl;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (!WalletBridgeUtils.matchesWhiteList(request, getLaunchUrl(), getUrl())) {
            return;
        }
        int code = errorResponse.getStatusCode();
        // Only 404 and 500 responses show loading.
        if (code == 404 || code == 500) {
            showLoading();
        }
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        // Loads the launch url again after any dialog is dismissed.
        loadUrl();
    }

    protected HKWebView createWebView() {
        // The current WebView goes back to the pool before a new one is taken. Subclasses can take
        // one from a different pool.
        if (webView != null) {
            WebViewPool.getInstance().release(webView);
        }
        return WebViewPool.getInstance().acquire(getViewContext());
    }

    protected WebViewConfigurator createWebViewHelper() {
        return new WebViewConfigurator(getViewContext());
    }

    @Override
    public void onComplete() {
        // Makes the next onVisible reload the page.
        loadComplete = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before the view exists, and removed in onDestroy.
        registerJsBridge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWebView();
        unregisterJsBridge();
    }

    protected void setupWebView() {
        webView = createWebView();
        webViewHelper = createWebViewHelper();
        // Passes the hosting activity, not this fragment, as the last argument.
        webViewHelper.setup(webView, getLaunchUrl(), this, this.getActivity());
        container.addView(webView);
        webViewHelper.setPageListener(this);
        webViewHelper.setChromeListener(this);
    }

    protected void loadUrl() {
        String url = getLaunchUrl();
        // Every url is checked here, because the fragment has no inner-url switch. A refused url
        // shows loading and leaves loadedUrl unchanged, so the next onVisible tries again.
        if (!WalletBridgeUtils.isUrlAllowed(url)) {
            showLoading();
            return;
        }
        if (webView == null) {
            return;
        }
        loadedUrl = url;
        currentUrl = url;
        // If the WebView already shows exactly this url it reloads. Otherwise it navigates through
        // DeepLinkHelper.
        if (!TextUtils.isEmpty(url) && TextUtils.equals(url, webView.getUrl())) {
            webView.reload();
        } else {
            DeepLinkHelper.getInstance().loadUrl(webView, url);
        }
        // Cleared after the load starts, so a completion reported by the previous page does not
        // cause another reload.
        this.loadComplete = false;
    }

    protected void destroyWebView() {
        // Subclasses that use another pool override this.
        WebViewPool.getInstance().release(webView);
    }

    protected boolean shouldShowProgress() {
        return true;
    }

    protected boolean isCacheEnabled() {
        return true;
    }

    protected abstract String getLaunchUrl();

    /**
     * Gives subclasses the WebView. It is null until setupWebView runs.
     */
    protected HKWebView getWebView() {
        return webView;
    }
}
