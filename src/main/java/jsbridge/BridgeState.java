/*
 * Parses a JSON request string into JsRequestData. It requires a string "method" and an object
 * "params", and takes an optional "callback" name. Malformed JSON, a missing field or a wrong type
 * all become a JsBridgeException.
 */
package jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.fenreria.sdk.core.webview.jsbridge.JsBridgeException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class BridgeState implements JsRequestParser {
    @Override
    public JsRequestData parse(Activity activity, WebView webView, String url, String req) throws JsBridgeException {
        try {
            JsonObject json = new JsonParser().parse(req).getAsJsonObject();
            String methodName = json.get("method").getAsString();
            JsonObject params = json.get("params").getAsJsonObject();
            // Without a callback name, JsCallback later drops every response for this request.
            String callback = json.has("callback") ? json.get("callback").getAsString() : null;
            return new JsRequestData(activity, webView, url, methodName, callback, params);
        } catch (Exception e) {
            throw new JsBridgeException();
        }
    }
}
