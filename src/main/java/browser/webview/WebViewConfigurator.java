/*
 * Prepares an HKWebView for a page. setup resets the view through the browser.web configurator,
 * installs a WebViewClient and a WebChromeClient, sets the background colour, then attaches or
 * removes the JavaScript bridge. The clients are created on first use and reused for later setup
 * calls on any view. setPageListener and setChromeListener have an effect only once those clients
 * exist. release drops both clients and the context; a getter called after that builds new clients
 * with a null context.
 */
package browser.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import provider.ActivityProvider;

import com.bo.hooked.browser.R;
import com.bo.hooked.browser.bridge.HookedBridge;
import com.bo.hooked.browser.ui.view.IWebView;
import com.bo.hooked.browser.ui.widget.HKWebView;

import browser.web.WalletBridgeUtils;

import webview.CustomWebViewClient;
import webview.ProgressChromeClient;

public class WebViewConfigurator {
    private CustomWebViewClient webViewClient;
    private ProgressChromeClient chromeClient;
    private Context context;
    private boolean bridgeEnabled;

    public WebViewConfigurator(Context context) {
        this(context, true);
    }

    public WebViewConfigurator(Context context, boolean bridgeEnabled) {
        this.context = context;
        this.bridgeEnabled = bridgeEnabled;
    }

    /**
     * The bridge is exposed as boHookedAppBridge only when bridging is enabled and
     * WalletBridgeUtils allows the URL. Otherwise any bridge of that name is removed, so a view
     * reused for a disallowed URL does not keep the bridge from an earlier page.
     */
    private void attachBridge(HKWebView webView, String url, IWebView iWebView, Activity activity) {
        if (bridgeEnabled) {
            if (WalletBridgeUtils.isBridgeAllowed(url)) {
                HookedBridge hookedAppBridge = HookedBridge.create();
                webView.addJsBridge(hookedAppBridge, "boHookedAppBridge");
                hookedAppBridge.attachWebView(iWebView);
                // The provider hands the bridge the activity passed to setup, captured by this
                // anonymous class.
                hookedAppBridge.setActivityProvider(new ActivityProvider() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }
                });
                return;
            }
            // fall through to disable bridge
        }
        webView.removeJsBridge("boHookedAppBridge");
    }

    public WebChromeClient getChromeClient() {
        if (chromeClient == null) {
            chromeClient = new ProgressChromeClient();
        }
        return chromeClient;
    }

    public WebViewClient getWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new CustomWebViewClient(context, bridgeEnabled);
        }
        return webViewClient;
    }

    /**
     * Lets each client drop its references (resetContext, clearListener) before the field is
     * nulled.
     */
    public final void release() {
        if (webViewClient != null) {
            webViewClient.resetContext();
            webViewClient = null;
        }
        if (chromeClient != null) {
            chromeClient.clearListener();
            chromeClient = null;
        }
        context = null;
    }

    public void setup(HKWebView webView, String url, IWebView iWebView, Activity activity) {
        // Resetting comes first, so the clients, colour and bridge set next are not overwritten by
        // the default configuration.
        clean(webView);
        webView.setWebViewClient(getWebViewClient());
        webView.setWebChromeClient(getChromeClient());
        webView.setBackgroundColor(ContextCompat.getColor(activity, R.color.common_main_bg_color));
        attachBridge(webView, url, iWebView, activity);
    }

    public void clean(WebView webView) {
        browser.web.WebViewConfigurator.configure(webView);
    }

    /**
     * Does nothing until getWebViewClient has created the client, so a listener set before setup
     * is lost.
     */
    public void setPageListener(CustomWebViewClient.PageListener listener) {
        if (webViewClient != null)
            webViewClient.setListener(listener);
    }

    public void setChromeListener(ProgressChromeClient.ProgressListener listener) {
        if (chromeClient != null)
            chromeClient.setListener(listener);
    }
}
