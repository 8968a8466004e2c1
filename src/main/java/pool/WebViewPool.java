/*
 * Keeps released web-screen WebViews in an HKSimplePool for reuse. init stores the app context and
 * posts the creation of one spare view to the main thread. acquire takes a pooled view or makes a
 * new one. release resets a view to a blank, detached state before pooling it. Views move between
 * screen and app contexts through their MutableContextWrapper.
 */
package pool;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bo.hooked.browser.core.HKSimplePool;
import com.bo.hooked.browser.ui.widget.HKWebView;

import browser.provider.WebViewProvider;
import browser.webview.WebViewFactory;

/**
 * Pool of the web screens' WebViews: a released view is cleared, set back on the app context and kept for the
 * next screen; one view is made ahead at start.
 */
public class WebViewPool {

    private static final WebViewPool instance = new WebViewPool();

    private final HKSimplePool<HKWebView> pool = new HKSimplePool<>(2);
    private final WebViewProvider provider = new WebViewFactory();
    private Context appContext;

    public static WebViewPool getInstance() {
        return instance;
    }

    /**
     * Makes one WebView ahead on the app context, on the main thread (a WebView needs a Looper).
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This step is skipped if a view is already pooled, so a second init or an earlier
                // release adds no extra spare.
                if (pool.getSize() == 0) {
                    pool.release(provider.create(appContext));
                }
            }
        });
    }

    /**
     * A pooled view (or a new one) working against context.
     */
    public HKWebView acquire(Context context) {
        HKWebView webView = pool.acquire();
        if (webView == null) {
            return provider.create(context);
        }
        // Rebinding the wrapper's base context lets a view made on the app context work against
        // the caller's screen.
        if (webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }
        return webView;
    }

    /**
     * Clears the view and keeps it for reuse; a view the pool has no room for is destroyed.
     */
    public void release(HKWebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.clearHistory();
        webView.loadUrl("about:blank");
        // The view is detached here so the pooled view keeps no link to the old screen's view
        // tree.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        if (appContext != null && webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(appContext);
        }
        // Without an app context, that is before init, the view is destroyed rather than pooled.
        if (appContext == null || !pool.release(webView)) {
            provider.destroy(webView);
        }
    }
}
