/*
 * Starts the browser module once the base plugin has run its own onCreate. The WebView pool and
 * the package manager get the context first, then one refresh is requested and the repeating timer
 * begins.
 */
package browser;

import android.content.Context;

import app.plugin.BasePlugin;
import app.webpack.WebpackManager;
import app.webpack.WebpackRefreshTimer;
import pool.WebViewPool;

/**
 * The browser module's component: at launch it makes a WebView ahead, fetches the offline web packages and
 * starts their ten-minute refresh timer.
 */
public class BrowserComponent extends BasePlugin {

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        WebViewPool.getInstance().init(context);
        WebpackManager.getInstance().init(context);
        WebpackManager.getInstance().refresh();
        new WebpackRefreshTimer().start();
    }
}
