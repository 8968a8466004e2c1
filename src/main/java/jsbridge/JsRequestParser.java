package jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.fenreria.sdk.core.webview.jsbridge.JsBridgeException;

/**
 * js请求解析
 */
public interface JsRequestParser {
    // 解析请求
    JsRequestData parse(Activity activity, WebView webView, String url, String req) throws JsBridgeException;
}
