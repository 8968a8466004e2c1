/*
 * Inflates its layout, borrows a web view from WebViewPool and puts it in the container, then lets
 * HKWebViewManager set it up and route page events back here. Progress drives the bar, a finished
 * page fills the title, and main-frame failures show the retry page. The page loaded is the "url"
 * argument. onDestroyView undoes this by releasing the manager and returning the view to the pool,
 * so the fields are only usable between onViewCreated and onDestroyView.
 */
package com.solbemex.alumni.sdk.core.browser.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bo.hooked.browser.ui.widget.HKWebView;
import com.bo.hooked.R;

import app.webview.bridge.CloseClickListener;
import app.webview.bridge.HKWebChromeClient;
import app.webview.bridge.HKWebViewClient;
import app.webview.bridge.HKWebViewManager;
import app.webview.bridge.WebErrorPageHelper;
import app.webview.bridge.WebViewPool;

/**
 * One SDK web page: title bar, progress, a pooled web view with the "HABridge" bridge, and a
 * reload page when loading fails.
 */
public class HAWebFragment extends Fragment {

    public HKWebView webView;
    public HKWebViewManager webViewManager;
    public WebErrorPageHelper errorPageHelper;
    public ProgressBar progressBar;
    public TextView titleView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ha_activity_webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        progressBar = view.findViewById(R.id.pb_web_progress);
        view.findViewById(R.id.iv_back).setOnClickListener(new CloseClickListener(this));

        // The pooled view is acquired with the activity as its context and is added to the
        // container, filling it in both directions.
        webView = WebViewPool.getInstance().acquire(requireActivity());
        ((ViewGroup) view.findViewById(R.id.fl_web_container)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webViewManager = new HKWebViewManager(requireActivity());
        webViewManager.setUpWebView(webView, requireActivity());
        webViewManager.setChromeCallback(new HKWebChromeClient.WebErrorListener() {
            @Override
            public void onProgress(WebView view, int process) {
                progressBar.setProgress(process);
                // The bar hides only at 100 or more: 100 hides it and 99 shows it.
                progressBar.setVisibility(process >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webViewManager.setClientCallback(new HKWebViewClient.PageEventListener() {
            @Override
            public boolean shouldOverrideUrl(WebView webview, String url) {
                // Returning false lets the web view load every link itself instead of leaving this
                // screen.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                titleView.setText(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of sub-resources such as images are ignored; only a failure of the page
                // itself brings up the error page.
                if (request.isForMainFrame()) {
                    showError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (request.isForMainFrame()) {
                    showError();
                }
            }
        });
        // Without arguments or a "url" entry, the view is asked to load an empty string.
        webView.loadUrl(getArguments() == null ? "" : getArguments().getString("url", ""));
    }

    public void showError() {
        // The helper is made on the first failure and reused after that; its retry reloads the
        // current web view.
        if (errorPageHelper == null) {
            errorPageHelper = new WebErrorPageHelper(requireActivity(), new WebErrorPageHelper.RetryListener() {
                @Override
                public void onRetry() {
                    webView.reload();
                }
            });
        }
        errorPageHelper.show();
    }

    @Override
    public void onDestroyView() {
        if (errorPageHelper != null) {
            errorPageHelper.dismiss();
            errorPageHelper = null;
        }
        // The manager is released before the view goes back to the pool. The field is then
        // cleared, so this fragment keeps no hold on a view now owned by the pool.
        webViewManager.release();
        WebViewPool.getInstance().recycle(webView);
        webView = null;
        super.onDestroyView();
    }
}
