package com.bo.hooked.browser.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import wendu.dsbridge.DWebView;

public class HKWebView extends DWebView {

    public HKWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    /**
     * On API 21 and 22 only, the WebView gets a context created from an empty Configuration; other
     * levels receive the caller's context unchanged.
     */
    private static Context wrapContext(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ctx.createConfigurationContext(new Configuration());
        }
        return ctx;
    }

    public HKWebView(Context context) {
        super(wrapContext(context));
    }

    /**
     * Exposes the bridge's @JavascriptInterface methods to the page under name.
     */
    public void addJsBridge(Object bridge, String name) {
        addJavascriptObject(bridge, name);
    }

    public void removeJsBridge(String name) {
        removeJavascriptObject(name);
    }

    /**
     * Calls the page's handler method with args.
     */
    public void callJs(String method, Object[] args) {
        callHandler(method, args);
    }

    /**
     * Tells the page of a native event (e.g. "native.viewDidActive").
     */
    public void sendEvent(String event, Object[] args) {
        callHandler(event, args);
    }
}
