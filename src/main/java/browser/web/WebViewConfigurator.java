/*
 * Applies a fixed setup to a WebView. It hides scrollbars, swallows long presses, enables
 * JavaScript and DOM/database storage, and tags the user agent. It allows file and content access
 * but blocks file URLs from reaching other files or origins, and turns off remote debugging.
 */
package browser.web;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class WebViewConfigurator {

    public static void configure(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);// 设置水平滚动条是否显示
        webView.setVerticalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(true);
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The suffix is appended to the current string, so configuring the same WebView twice
        // appends it twice.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "-bohookedapp");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // This setting is static and applies to every WebView in the process, not just this one.
        disableDebugging();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static void disableDebugging() {
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * A null WebView is ignored.
     */
    public static void setCacheMode(WebView webView, int mode) {
        if (webView != null) webView.getSettings().setCacheMode(mode);
    }
}
