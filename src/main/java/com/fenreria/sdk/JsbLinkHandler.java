/*
 * Exposes JavaScript bridge methods that let page script list the available bridge names and open
 * a URL in a custom tab, as a deep link, in an app market or outside the app. Each opener reads
 * the "url" parameter and answers through the request's JS call, with a success response or an
 * error response using code -1.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import ads.MarketLauncher;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;

import jsbridge.BridgeCallback;
import jsbridge.JsMethod;
import jsbridge.JsRequestData;
import jsbridge.JsResponse;

class JsbLinkHandler extends BridgeCallback {
    // Reports the names of all bridge methods this handler exposes, comma separated.
    @JsMethod(name = "getSupportJsb", permission = 0L)
    public void listSupportedJsb(JsRequestData data) {
        JsonObject extra = new JsonObject();

        StringBuilder sb = new StringBuilder();
        Class thisClass = this.getClass();
        // getMethods returns public methods, including inherited ones, in no fixed order, so the
        // order of names in the list is not guaranteed.
        Method[] methods = thisClass.getMethods();
        for (Method m : methods) {
            JsMethod annotation = m.getAnnotation(JsMethod.class);
            if (annotation != null) {
                String name = annotation.name();
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(name);
            }
        }
        String jsbList = sb.toString();
        extra.addProperty("jsbList", jsbList);
        data.getJsCall().sendResponse(JsResponse.success(extra));
    }

    @JsMethod(name = "openChromeTab", permission = 0L)
    public void openChromeTab(JsRequestData data) {
        // Without an activity the call returns without sending any response, so the page gets no
        // reply. The other openers do the same.
        Activity activity = data.getActivity();
        if (activity == null) {
            return;
        }
        String url = JsonUtils.getString(data.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            data.getJsCall().sendResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            CustomTabsLauncher.getInstance(activity)
                    .openUrl(activity, url);
            // Success is sent as soon as openUrl returns; its outcome is not checked.
            data.getJsCall().sendResponse(JsResponse.success(null));
        } else {
            data.getJsCall().sendResponse(JsResponse.error(-1, "open error."));
        }
    }

    @JsMethod(name = "openDeeplink", permission = 0L)
    public void openDeeplink(JsRequestData data) {
        Activity activity = data.getActivity();
        if (activity == null) {
            return;
        }
        String url = JsonUtils.getString(data.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            data.getJsCall().sendResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // The same URL fills both string arguments, with -1 as the last argument. The returned
        // boolean chooses between success and the error response.
        boolean resul = MarketLauncher.openByType(activity, url, url, -1);
        data.getJsCall().sendResponse(resul ? JsResponse.success(null) : JsResponse.error(-1, "open error."));
    }

    @JsMethod(name = "openMarket", permission = 0L)
    public void openMarket(JsRequestData data) {
        Activity activity = data.getActivity();
        if (activity == null) {
            return;
        }
        String url = JsonUtils.getString(data.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            data.getJsCall().sendResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // Follows the same pattern, handing the URL to openInMarket for both string arguments.
        boolean resul = MarketLauncher.openInMarket(activity, url, url);
        data.getJsCall().sendResponse(resul ? JsResponse.success(null) : JsResponse.error(-1, "open error."));

    }

    @JsMethod(name = "openUrlOutSide", permission = 0L)
    public void openUrlOutside(JsRequestData data) {
        Activity activity = data.getActivity();
        if (activity == null) {
            return;
        }
        String url = JsonUtils.getString(data.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            data.getJsCall().sendResponse(JsResponse.error(-1, "url is empty."));
            return;
        }
        // A false return from openLink yields the "open error." response.
        boolean resul = MarketLauncher.openLink(activity, url, false);
        data.getJsCall().sendResponse(resul ? JsResponse.success(null) : JsResponse.error(-1, "open error."));
    }
}
