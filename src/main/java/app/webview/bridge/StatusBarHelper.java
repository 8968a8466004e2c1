/*
 * Makes the status bar translucent and adds a coloured view of status-bar height at the top of the
 * decor view, then has WebActivityDecorHelper pad the content. When the content view has no child,
 * only the window flag is set.
 */
package app.webview.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

@TargetApi(19)
public final class StatusBarHelper {
    public static void setStatusBarTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View childAt = contentView.getChildAt(0);
        if (childAt != null) {
            int statusBarColor = WebActivityDecorHelper.statusBarColor;
            Resources resources = activity.getResources();
            // The height comes from the platform dimen status_bar_height; if that resource is not
            // found, the coloured view has height 0.
            int ident = resources.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (ident > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelOffset(ident);
            }
            WebActivityDecorHelper.applyContentPadding(activity, childAt);
            int statusColor = WebActivityDecorHelper.statusBarColor;
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Colored view placed behind the translucent status bar
            View statusBarView = new View(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.setBackgroundColor(statusColor);
            statusBarView.setTag("statusBarView");
            decorView.addView(statusBarView);
            // Turning off fitsSystemWindows keeps the system from adding its own inset padding on
            // top of the padding applied above.
            childAt.setFitsSystemWindows(false);
        }
    }
}
