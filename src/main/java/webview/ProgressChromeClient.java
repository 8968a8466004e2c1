/*
 * Forwards every load-progress update, after the superclass has handled it, to one optional
 * listener, with the WebView and the value the platform reports from 0 to 100.
 */
package webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The app's WebChromeClient: hands the page's load progress to its ProgressListener.
 */
public class ProgressChromeClient extends WebChromeClient {

    public interface ProgressListener {
        void onProgressChanged(WebView view, int newProgress);
    }

    private ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * After this, progress updates no longer reach the screen.
     */
    public void clearListener() {
        listener = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }
}
