/*
 * Extends WebChromeClient only to pass each page-load progress value, from 0 to 100, to an
 * optional listener after the default handling has run. The listener is set through the public
 * progressListener field.
 */
package app.webview.bridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class HKWebChromeClient extends WebChromeClient {
    public WebErrorListener progressListener;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressListener != null) {
            progressListener.onProgress(view, newProgress);
        }
    }

    public interface WebErrorListener {
        public void onProgress(WebView view, int process);
    }
}
