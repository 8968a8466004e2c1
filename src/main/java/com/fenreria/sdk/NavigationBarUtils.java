/*
 * Tells whether the screen shows a navigation bar by comparing the display's usable height with
 * its real height. For two manufacturers, a system setting can decide the answer first.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

public class NavigationBarUtils {
    public static boolean hasNavigationBar(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Any height difference counts as a bar. For example, a real height of 2400 against a
        // usable 2256 gives true, and equal heights give false.
        boolean result = (realSize.y != size.y);
        return result;
    }

    public static boolean isGestureNavigation(Activity activity) {
        String manufacturer = Build.MANUFACTURER;
        // A null manufacturer becomes empty, so neither override applies.
        manufacturer = manufacturer != null ? manufacturer : "";
        // For Xiaomi, a non-zero setting returns false. For vivo, a non-zero setting returns true.
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {// 小米
            int on = Settings.Global.getInt(activity.getContentResolver(),
                    "force_fsg_nav_bar", 0);
            if (on != 0) {
                return false;
            }
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {// vivo
            int on = Settings.Secure.getInt(activity.getContentResolver(),
                    "navigation_gesture_on", 0);
            if (on != 0) {
                return true;
            }
        }
        // Reached when no override fired, including when the setting is zero, so the height
        // comparison decides.
        return hasNavigationBar(activity);
    }
}
