/*
 * The pool's factory: create must return the HKWebView subclass, while destroy accepts any WebView
 * handed back.
 */
package browser.provider;

import android.content.Context;
import android.webkit.WebView;

import com.bo.hooked.browser.ui.widget.HKWebView;

/**
 * Makes and destroys the WebViews of the pool.
 */
public interface WebViewProvider {

    HKWebView create(Context context);

    void destroy(WebView webView);
}
