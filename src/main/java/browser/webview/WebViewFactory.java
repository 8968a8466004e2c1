/*
 * Creates HKWebView instances whose context is wrapped in a MutableContextWrapper, so the base
 * context can be swapped later. It destroys a view by removing its children, detaching it from its
 * parent and then calling WebView.destroy. A null view is ignored.
 */
package browser.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebView;

import com.bo.hooked.browser.ui.widget.HKWebView;
import com.bo.hooked.common.util.ViewUtils;

import browser.provider.WebViewProvider;

public class WebViewFactory implements WebViewProvider {
    @Override
    public void destroy(WebView webView) {
        if (webView == null) return;
        webView.removeAllViews();
        ViewUtils.removeFromParent(webView);
        webView.destroy();
    }

    @Override
    public HKWebView create(Context context) {
        return new HKWebView(new MutableContextWrapper(context));
    }
}
