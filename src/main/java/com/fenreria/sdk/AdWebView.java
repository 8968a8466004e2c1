/*
 * SdkWebView variant that, when bound to an activity, registers a JS bridge handler under the name
 * "xblocal" and records the URL passed to loadStartUrl in startOriginUrl.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;

public class AdWebView extends SdkWebView {

    /**
     * Handles the page's close call: when an action listener is set, it first replies to the JS
     * callback with an empty JSON object and then calls onMarketOpened; with no listener, the call
     * gets no reply.
     */
    private final JsBridge.BridgeCallback closeHandler = new SimpleBridgeCallback() {
        @JsBridge.JsMethod(name = "close", permission = 0L)
        public void onClose(final JsBridge.JsCall receiver) {
            if (actionListener != null) {
                JsBridge.JsResult st = JsBridge.JsResult.of(new JsonObject());
                receiver.getCallback().onResult(st);
                actionListener.onMarketOpened();
            }
        }
    };

    public AdWebView(Context context) {
        super(context);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void bind(Activity activity, View loadingView, ProgressBar p) {
        super.bind(activity, loadingView, p);
        // Added on every bind call, after the base class has bound the activity and views.
        addJsBridge("xblocal", closeHandler);
    }


    public abstract static class AdWebViewListener implements SdkWebView.ActionListener {

    }

    @Override
    public void loadStartUrl(String loadUrl) {
        // startOriginUrl takes the requested URL only after super.loadStartUrl has returned.
        super.loadStartUrl(loadUrl);
        // 存起来
        this.startOriginUrl = loadUrl;
    }


}
