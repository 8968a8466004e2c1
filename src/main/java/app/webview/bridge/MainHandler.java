/*
 * Provides one static Handler bound to the main looper, created when the class loads, for posting
 * work to the UI thread from any thread.
 */
package app.webview.bridge;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    public static final Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
