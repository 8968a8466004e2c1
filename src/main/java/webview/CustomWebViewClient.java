/*
 * Every navigation goes through handleUrl, which picks the deep-link path, a block, the listener's
 * answer or a normal load. Resource requests are offered to the WebpackRequestInterceptor first
 * and fall back to WebView's own handling. Page lifecycle callbacks run the superclass first and
 * then the listener, if one is set; resetContext cuts off both the deep-link path and every
 * listener call.
 */
package webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import app.webpack.WebpackRequestInterceptor;
import browser.web.DeepLinkHelper;
import browser.web.WalletBridgeUtils;

/**
 * The app's WebViewClient: opens non-web links as deep links, keeps inner pages on allowed addresses, serves
 * requests from the offline web packages and hands page events to its PageListener.
 */
public class CustomWebViewClient extends WebViewClient {

    public interface PageListener {
        boolean shouldOverrideUrl(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }

    /**
     * Wraps the given context; resetContext sets it to null, after which deep links are no longer
     * opened.
     */
    private MutableContextWrapper context;
    private final boolean innerUrl;
    private PageListener listener;
    /**
     * Built once from the constructor's context; resetContext leaves it in place.
     */
    private WebpackRequestInterceptor interceptor;

    public CustomWebViewClient(Context context, boolean innerUrl) {
        this.context = new MutableContextWrapper(context);
        this.innerUrl = innerUrl;
        this.interceptor = new WebpackRequestInterceptor(context);
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the screen's context and listener when the screen goes away.
     */
    public void resetContext() {
        context = null;
        listener = null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl().toString());
    }

    private boolean handleUrl(WebView view, String url) {
        // Anything not starting with http, which covers https, counts as a deep link: a
        // custom-scheme link goes to DeepLinkHelper, and returning true keeps the WebView from
        // loading it. An empty or null URL skips this branch.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            if (context != null) {
                DeepLinkHelper.getInstance().openDeepLink(context, url);
            }
            // True even after resetContext, so such links are then dropped rather than loaded.
            return true;
        }
        // Only for inner pages: a URL that WalletBridgeUtils rejects is stopped, and the listener
        // is not asked.
        if (innerUrl && !WalletBridgeUtils.isUrlAllowed(url)) {
            return true;
        }
        if (listener != null) {
            return listener.shouldOverrideUrl(view, url);
        }
        // With no listener, false lets the WebView load the URL itself.
        return false;
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = interceptor.interceptRequest(request.getUrl());
        // A null from the interceptor hands the request back to WebView's default handling.
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (listener != null) {
            listener.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (listener != null) {
            listener.onReceivedHttpError(view, request, errorResponse);
        }
    }
}
