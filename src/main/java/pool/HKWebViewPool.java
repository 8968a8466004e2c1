/*
 * Process-wide holder of a single HKWebView made by WebViewFactory. acquire creates the view on
 * the first caller's context and returns that same view afterwards. release re-points the view's
 * context wrapper, and clear destroys the view.
 */
package pool;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.bo.hooked.browser.ui.widget.HKWebView;

import browser.provider.WebViewProvider;
import browser.webview.WebViewFactory;

/**
 * Keeps the one WebView of the game banner page, so the page stays loaded while its fragment is made again.
 */
public class HKWebViewPool {

    private static final HKWebViewPool instance = new HKWebViewPool();

    private final WebViewProvider provider = new WebViewFactory();
    private HKWebView webView;

    public static HKWebViewPool getInstance() {
        return instance;
    }

    /**
     * The kept view, made on context the first time.
     */
    public HKWebView acquire(Context context) {
        if (webView == null) {
            // Later acquires ignore their context argument; the view keeps the context it was made
            // with unless release re-points it.
            webView = provider.create(context);
        }
        return webView;
    }

    /**
     * Hands the kept view over to context: the view's context wrapper now stands on it.
     */
    public void release(Context context) {
        if (webView != null && context != null && webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }
    }

    /**
     * Destroys the kept view.
     */
    public void clear() {
        if (webView != null) {
            provider.destroy(webView);
            // Nulling the field makes the next acquire build a new view.
            webView = null;
        }
    }
}
