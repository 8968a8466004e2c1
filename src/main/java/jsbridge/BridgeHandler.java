/*
 * Dispatches JavaScript bridge requests from a WebView to annotated Java methods. The constructor
 * walks the callback's class chain and records each @JsMethod under its name, along with its
 * permission value. handle parses the raw request and checks the page URL against that permission.
 * It then invokes the matching method reflectively with the request, or sends an error response
 * through the request's callback. It returns true only when a method was invoked without throwing.
 */
package jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fenreria.sdk.UrlPermissionManager;
import com.fenreria.sdk.core.webview.jsbridge.JsBridgeException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BridgeHandler {
    private final JsRequestParser requestParser;
    private final BridgeCallback handler;
    private final Map<String, Method> methodMap = new HashMap<>();
    /**
     * Permission value per JS method name, filled together with methodMap under the same keys.
     */
    private final Map<String, Long> permissionMap = new HashMap<>();

    public BridgeHandler(BridgeCallback handler, JsRequestParser requestParser) {
        this.handler = handler;
        this.requestParser = requestParser;
        scanHierarchy();
    }

    /**
     * getMethods already includes inherited public methods, so the superclass walk revisits them
     * and the first registration of a name wins.
     */
    private void scanHierarchy() {
        Class<?> clazz = handler.getClass();
        while (clazz != null && clazz != Object.class) {
            registerMethods(clazz);
            clazz = clazz.getSuperclass();
        }
    }

    private void registerMethods(Class<?> clazz) {
        for (Method method : clazz.getMethods()) {
            JsMethod annotation = method.getAnnotation(JsMethod.class);
            if (annotation == null) continue;

            String methodName = annotation.name();
            long permission = annotation.permission();

            // Empty names are ignored, and a duplicate name keeps the method found first.
            if (!TextUtils.isEmpty(methodName) && !methodMap.containsKey(methodName)) {
                methodMap.put(methodName, method);
                permissionMap.put(methodName, permission);
            }
        }
    }

    public boolean handle(Activity activity, WebView webView, String url, String req) {
        JsRequestData request;
        try {
            // A parse failure returns false with no response, since no callback name is known yet.
            request = requestParser.parse(activity, webView, url, req);
        } catch (JsBridgeException e) {
            e.printStackTrace();
            return false;
        }
        Objects.toString(request);

        String methodName = request.getMethodName();

        Long requiredPermission = permissionMap.get(methodName);
        // An unregistered name falls back to the annotation's default 0xff, so the permission
        // check still runs before the not-found error.
        long permission = (requiredPermission != null) ? requiredPermission : 0xff;

        boolean hasPermission = UrlPermissionManager.getInstance().hasVisitPermission(url, permission);
        String.format("%s, handle, permission: %s", url, hasPermission);
        if (!hasPermission) {
            // Error code 20 means the page lacks permission; the message includes the required
            // value.
            JsResponse response = JsResponse.error(20, "no permission access method, need: " + permission);
            request.getJsCall().sendResponse(response);
            return false;
        }

        Method method = methodMap.get(methodName);
        JsResponse response = null;
        if (method != null) {
            try {
                // The handler method receives the JsRequestData and sends its own reply through
                // getJsCall; any return value is ignored.
                method.invoke(handler, request);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Code 11 covers any failure from invoke, including an exception thrown by the
                // handler method itself.
                response = JsResponse.error(11, e.getMessage());
            }
        } else {
            new StringBuilder().append("not found method: ").append(methodName);
            // Code 10 is for a name with no registered method.
            response = JsResponse.error(10, "method not found.");
        }
        request.getJsCall().sendResponse(response);
        return false;
    }
}
