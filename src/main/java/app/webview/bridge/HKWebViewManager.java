/*
 * Sets up one screen's WebView. It applies default settings, installs a client and a chrome client
 * created on first use, and attaches a JsBridge bound to the activity. The callback setters take
 * effect only after setUpWebView has created the clients. release detaches the listeners and the
 * context.
 */
package app.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;

import androidx.core.content.ContextCompat;

import com.bo.hooked.R;
import com.solbemex.alumni.sdk.core.HAOauthManager;
import com.solbemex.alumni.sdk.core.AlumniSdk;
import com.bo.hooked.browser.ui.widget.HKWebView;

public final class HKWebViewManager {
    public Context context;
    public HKWebViewClient webViewClient;
    public HKWebChromeClient chromeClient;

    public HKWebViewManager(Context context) {
        this.context = context;
    }

    public final void release() {
        if (webViewClient != null) {
            // Point the client's wrapper back at the application context so the activity is not leaked
            MutableContextWrapper wrapper = webViewClient.context;
            // The wrapper's own application context becomes its base, which drops its reference to
            // the activity.
            wrapper.setBaseContext(wrapper.getApplicationContext());
            webViewClient = null;
        }
        if (chromeClient != null) {
            chromeClient.progressListener = null;
            chromeClient = null;
        }
        context = null;
    }

    public final void setUpWebView(HKWebView webView, Activity activity) {
        HKWebSettings.applyDefaultSettings(webView);
        // The clients are created once and reused by each later setUpWebView call until release
        // clears them.
        if (webViewClient == null) {
            this.webViewClient = new HKWebViewClient(context, true);
        }
        webView.setWebViewClient(webViewClient);
        if (chromeClient == null) {
            this.chromeClient = new HKWebChromeClient();
        }
        webView.setWebChromeClient(chromeClient);
        webView.setBackgroundColor(ContextCompat.getColor(activity, R.color.ha_main_theme));
        JsBridge jsBridge = new JsBridge();
        // The bridge is exposed to page scripts as HABridge. The OAuth manager is created only
        // when the SDK is initialized and the bridge resolves an activity.
        webView.addJsBridge(jsBridge, "HABridge");
        jsBridge.activityContext = new ActivityContext(activity);
        if (AlumniSdk.isInitialized() && jsBridge.getActivity() != null) {
            jsBridge.oauthManager = new HAOauthManager(jsBridge.getActivity());
        }
    }

    public final void setChromeCallback(HKWebChromeClient.WebErrorListener webErrorListener) {
        if (chromeClient != null) {
            chromeClient.progressListener = webErrorListener;
        }
    }

    public final void setClientCallback(HKWebViewClient.PageEventListener pageEventListener) {
        if (webViewClient != null) {
            webViewClient.listener = pageEventListener;
        }
    }
}
