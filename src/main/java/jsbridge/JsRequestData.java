/*
 * Immutable holder for one parsed bridge request: the activity, WebView, page URL, method name and
 * params. It also builds a JsCallback from the WebView, URL and callback name so handlers can
 * reply.
 */
package jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;

public class JsRequestData {
    private final Activity activity;
    private final String methodName;
    private final WebView webView;
    private final JsonObject params;
    private final JsCallback jsCall;
    private final String url;

    public JsRequestData(Activity activity, WebView webView, String url, String methodName, String callback, JsonObject params) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.methodName = methodName;
        this.params = params;
        // The callback is bound to the same URL, so a reply is dropped if the page has navigated
        // away by the time it is sent.
        this.jsCall = new JsCallback(webView, url, callback);
    }

    public Activity getActivity() {
        return activity;
    }

    public JsCallback getJsCall() {
        return jsCall;
    }

    public String getMethodName() {
        return methodName;
    }

    public JsonObject getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public String toString() {
        return "JSRequestData(activity=" + this.getActivity() + ", webView=" + this.getWebView() + ", url=" + this.getUrl() + ", methodName=" + this.getMethodName() + ", params=" + this.getParams() + ", jsCall=" + this.getJsCall() + ")";
    }
}
