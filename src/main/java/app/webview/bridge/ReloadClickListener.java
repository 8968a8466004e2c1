/*
 * Click handler for the refresh button of WebErrorPageHelper's overlay. It detaches reloadView
 * from whatever parent holds it and then calls retryListener. Both fields are read at click time,
 * so after dismiss has cleared them the click does nothing.
 */
package app.webview.bridge;

import android.view.View;
import android.view.ViewGroup;

public final class ReloadClickListener implements View.OnClickListener {
    public final WebErrorPageHelper overlay;

    public ReloadClickListener(WebErrorPageHelper overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        View reloadView = overlay.reloadView;
        if (reloadView != null && reloadView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) reloadView.getParent();
            parent.removeView(reloadView);
        }
        WebErrorPageHelper.RetryListener listener = overlay.retryListener;
        if (listener != null) {
            listener.onRetry();
        }
    }
}
