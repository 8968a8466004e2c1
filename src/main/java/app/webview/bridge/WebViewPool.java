/*
 * Process-wide pool of pre-warmed WebViews whose contexts are MutableContextWrappers, so a view
 * can be lent to an activity and later pointed back at the application context. acquire takes a
 * pooled view or builds one, adds one view built on appContext when the pool is empty, and rebinds
 * the returned view to the caller's context. recycle detaches and destroys a view.
 */
package app.webview.bridge;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bo.hooked.browser.core.HKSimplePool;
import com.bo.hooked.browser.ui.widget.HKWebView;

public final class WebViewPool {
    public DefaultStore hasWrapper;
    public Context appContext;
    public HKSimplePool<HKWebView> pool = new HKSimplePool<>(3);

    public static final class Holder {
        public static final WebViewPool INSTANCE = new WebViewPool();
    }

    public static WebViewPool getInstance() {
        return Holder.INSTANCE;
    }

    public final HKWebView acquire(Context context) {
        HKWebView acquire = this.pool.acquire();
        if (acquire == null) {
            if (hasWrapper != null) {
                MutableContextWrapper wrapper = new MutableContextWrapper(context);
                acquire = new HKWebView(new MutableContextWrapper(wrapper));
            } else {
                acquire = new HKWebView(new MutableContextWrapper(context));
            }
            // Each new view runs a trivial JavaScript URL once before it is used.
            acquire.loadUrl("javascript:console.log(\"startup\")");
            acquire.setBackgroundColor(Color.WHITE);
        }
        HKSimplePool<HKWebView> pool = this.pool;
        // Keep one pre-warmed WebView in the pool
        if (pool.getSize() <= 0) {
            HKWebView webView;
            // appContext must be set before the pool first runs empty; this warm view is rebound
            // to a caller's context only when acquired.
            Context appContext = this.appContext;
            if (hasWrapper != null) {
                MutableContextWrapper appWrapper = new MutableContextWrapper(appContext);
                webView = new HKWebView(new MutableContextWrapper(appWrapper));
            } else {
                webView = new HKWebView(new MutableContextWrapper(appContext));
            }
            webView.loadUrl("javascript:console.log(\"startup\")");
            webView.setBackgroundColor(Color.WHITE);
            pool.release(webView);
        }
        // Rebinding the base context makes the view act within the caller's activity while it is
        // in use.
        if (acquire.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) acquire.getContext()).setBaseContext(context);
        }
        return acquire;
    }

    /**
     * A null view is ignored. Otherwise the view is removed from its parent, destroyed and pointed
     * back at appContext, and it is not returned to the pool.
     */
    public final void recycle(HKWebView hkWebView) {
        if (hkWebView == null) {
            return;
        }
        if (hasWrapper != null) {
            hkWebView.removeAllViews();
            if (hkWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) hkWebView.getParent()).removeView(hkWebView);
            }
            hkWebView.destroy();
        }
        if (hkWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hkWebView.getParent()).removeView(hkWebView);
        }
        hkWebView.destroy();
        if (hkWebView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) hkWebView.getContext()).setBaseContext(appContext);
        }
    }
}
