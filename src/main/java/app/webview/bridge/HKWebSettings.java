/*
 * Turns on JavaScript and DOM storage and fits the page to the screen for the given WebView.
 */
package app.webview.bridge;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings every SDK web page gets.
 */
public final class HKWebSettings {
    public static void applyDefaultSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // An https page never loads plain http content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
