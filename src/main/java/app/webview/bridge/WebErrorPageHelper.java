/*
 * Shows a full-screen reload overlay over an Activity's decor view and removes it again. show
 * finds the decor view and inflates the layout once, wiring its refresh button to a
 * ReloadClickListener that hides the overlay and calls retryListener. dismiss detaches the view
 * and clears the view, parent, Activity and listener references.
 */
package app.webview.bridge;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bo.hooked.R;

public final class WebErrorPageHelper {

    public Activity activity;
    public View reloadView;
    public ViewGroup parent;
    public RetryListener retryListener;

    public WebErrorPageHelper(Activity activity, RetryListener retryListener) {
        this.activity = activity;
        this.retryListener = retryListener;
    }

    public void show() {
        if (parent == null) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
        // Inflated with attachToRoot false, so the parent only supplies the type of layout params.
        // The view is attached below.
        if (reloadView == null) {
            reloadView = LayoutInflater.from(activity).inflate(R.layout.ha_view_reload, parent, false);
            View refresh = reloadView.findViewById(R.id.tv_refresh);
            refresh.setOnClickListener(new ReloadClickListener(this));
        }

        View view = reloadView;
        // Detaching first lets show be called again, because addView throws IllegalStateException
        // for a view that already has a parent.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        parent.addView(reloadView);
        // Width and height are forced to MATCH_PARENT, so the overlay covers the whole decor view
        // whatever sizes the layout's root declares.
        ViewGroup.LayoutParams params = reloadView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        reloadView.setLayoutParams(params);
    }

    public void dismiss() {
        View view = reloadView;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        reloadView = null;
        this.parent = null;
        this.activity = null;
        this.retryListener = null;
    }

    public interface RetryListener {
        void onRetry();
    }
}
