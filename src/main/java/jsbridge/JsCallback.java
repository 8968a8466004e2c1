/*
 * Sends a JsResponse back to the page by loading a javascript: URL that calls the named callback,
 * passing the response JSON as a string. It holds the WebView weakly and remembers the request's
 * URL. Nothing is sent if there is no callback name, if the WebView has been collected, or if the
 * page has moved to another host or path.
 */
package jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class JsCallback {
    /**
     * Weak so a pending callback doesn't keep the WebView alive.
     */
    private final WeakReference<WebView> webViewRef;
    private final String url;

    private final String callbackName;

    public JsCallback(WebView webView, String url, String callback) {
        this.webViewRef = new WeakReference<>(webView);
        this.url = url;
        this.callbackName = callback;
    }

    /**
     * Unparsable URLs count as changed, and only host and path are compared, so a URL that differs
     * only in its query string or fragment counts as unchanged.
     */
    private static boolean isUrlChanged(String source, String destination) {
        URL sourceUrl = null;
        URL destinationUrl = null;
        try {
            sourceUrl = new URL(source);
        } catch (MalformedURLException e) {
        }

        try {
            destinationUrl = new URL(destination);
        } catch (MalformedURLException e) {
        }

        if (sourceUrl == null || destinationUrl == null) {
            return true;
        }

        if (!TextUtils.equals(sourceUrl.getHost(), destinationUrl.getHost())) {
            return true;
        }

        if (!TextUtils.equals(sourceUrl.getPath(), destinationUrl.getPath())) {
            return true;
        }

        return false;
    }

    public void sendResponse(JsResponse jsResponse) {
        if (TextUtils.isEmpty(this.callbackName)) {
            return;
        }
        JsonObject root = new JsonObject();
        root.addProperty("ret", jsResponse.getCode());
        root.addProperty("msg", jsResponse.getMsg());
        // Error responses carry null params, which Gson stores as JSON null.
        root.add("params", jsResponse.getParams());
        String script = root.toString();
        // escape for the single-quoted JS string literal, and % for the javascript: URL's
        // percent-decoding, so the callback receives the exact JSON text
        script = script.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
        // Yields a call of the form callbackName('escaped json').
        String callbackUrl = String.format(Locale.ENGLISH, "javascript:%s('%s')", this.callbackName, script);
        final WebView webView = this.webViewRef.get();
        if (webView == null) {
            return;
        }
        final String currentUrl = webView.getUrl();
        if (isUrlChanged(url, currentUrl)) {
            String.format("ur changed, url: %s , current: %s", url, currentUrl);
            return;
        }
        webView.loadUrl(callbackUrl);
    }
}
