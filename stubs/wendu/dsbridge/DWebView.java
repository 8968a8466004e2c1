/*
 * Stand-in for DSBridge's DWebView (DSBridge is not served by any registry): an Android WebView that exposes
 * Java objects to the page under a namespace through DSBridge's "_dsbridge" object, and calls page handlers.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callID = 0;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            /**
             * The page's call: method is "namespace.name", args is {"data": ..., "_dscbstub": callback name}.
             * A synchronous method's answer is returned as {"code":0,"data":...}; an asynchronous one answers
             * through its CompletionHandler, which calls the page's callback.
             */
            @JavascriptInterface
            public String call(String method, String args) {
                return dispatch(method, args);
            }
        }, "_dsbridge");
    }

    String dispatch(String method, String args) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            int dot = method.lastIndexOf('.');
            String namespace = dot < 0 ? "" : method.substring(0, dot);
            String name = method.substring(dot + 1);
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                return ret.toString();
            }
            JSONObject argObject = args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args);
            Object data = argObject.opt("data");
            final String callback = argObject.optString("_dscbstub", null);
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 2 && types[1] == CompletionHandler.class) {
                    m.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            answer(callback, retValue);
                        }
                    });
                    ret.put("code", 0);
                    return ret.toString();
                }
                if (types.length == 1) {
                    ret.put("code", 0);
                    ret.put("data", m.invoke(target, data));
                    return ret.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    private void answer(String callback, Object value) {
        if (callback == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("code", 0);
            message.put("data", value);
        } catch (Exception ignored) {
        }
        String script = "window." + callback + "(" + message + ");delete window." + callback + ";";
        evaluate(script);
    }

    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * Exposes object's @JavascriptInterface methods to the page under the namespace.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        javaScriptNamespaceInterfaces.remove(namespace);
    }

    /**
     * Calls the page's handler named method with args, through DSBridge's page-side dispatcher.
     */
    public void callHandler(String method, Object[] args) {
        // This stub sends each call to the page at once and keeps nothing with which to receive
        // the handler's return value, whereas DSBridge's DWebView holds calls made before the
        // page-side bridge has initialized and can pass a handler's return value back to Java
        // through an OnReturnValue.
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", ++callID);
            info.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (Exception ignored) {
        }
        evaluate("window._handleMessageFromNative(" + info + ")");
    }
}
