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
}
