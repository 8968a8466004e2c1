/*
 * For API 21 and above, the window draws the status bar background itself and lays content out
 * underneath it. A successful vendor dark-icon call makes the bar transparent; otherwise it takes
 * WebActivityDecorHelper's colour. The content's first child is then padded and given fresh
 * insets.
 */
package app.webview.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

@TargetApi(21)
public final class StatusBarTint {
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The Meizu attempt runs only when the Xiaomi one returns false, because ||
        // short-circuits.
        if (OemStatusBarHelper.setMiuiDarkIcons(activity) || OemStatusBarHelper.setMeizuDarkIcons(activity)) {
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(WebActivityDecorHelper.statusBarColor);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup viewGroup = window.findViewById(android.R.id.content);
        View childAt = viewGroup.getChildAt(0);
        if (childAt != null) {
            WebActivityDecorHelper.applyContentPadding(activity, childAt);
            childAt.setFitsSystemWindows(false);
            androidx.core.view.ViewCompat.requestApplyInsets(childAt);
        }
    }
}
