/*
 * Full-screen web view for ad landing pages. The url and flags come in as intent extras;
 * JavaScript is on, Back walks the page history before closing, and the view is destroyed with the
 * activity.
 */
package com.fenreria.sdk.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's in-app web page of an ad click: loads the link in a web view; with show_title the
 * page's title is the screen's title.
 */
public class WebViewActivity extends Activity {
    /**
     * Extra keys shared by createIntent and onCreate; changing one breaks the other.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_OFFLINE = "offline";
    private static final String EXTRA_SHOW_TITLE = "show_title";

    private WebView webView;

    public static Intent createIntent(Context context, String url, boolean offline) {
        // Defaults to not using the page title.
        return createIntent(context, url, offline, false);
    }

    public static Intent createIntent(Context context, String url, boolean offline, boolean showTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_OFFLINE, offline);
        // The offline flag is stored on the intent; onCreate never reads it.
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Ad landing pages often need scripts, so JavaScript is enabled before any load.
        webView.getSettings().setJavaScriptEnabled(true);
        // Final so the client below can capture it; a missing extra means no title.
        final boolean showTitle = getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Pages without a title keep the activity's current title.
                if (showTitle && !TextUtils.isEmpty(view.getTitle())) {
                    setTitle(view.getTitle());
                }
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // An empty or missing url leaves a blank page instead of loading nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first and closes the screen only at the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroying the web view releases its resources; the null check covers a create that
        // failed early.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
