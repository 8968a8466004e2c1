/*
 * Tries vendor-specific ways to darken status bar icons, and StatusBarTint uses the result to pick
 * the bar colour. Each method returns false on other manufacturers or when a reflected field or
 * method is missing, and returns true only when the vendor call succeeds.
 */
package app.webview.bridge;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Vendor-specific status bar API probing.
 */
public final class OemStatusBarHelper {
    /**
     * On a match it first sets the standard light-status-bar flags. It then reads the extra
     * dark-mode flag from the vendor layout params class and passes it to setExtraFlags as both
     * value and mask. If reflection fails, the window flags already set stay in place.
     */
    public static boolean setMiuiDarkIcons(Activity activity) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Class<?> windowClass = activity.getWindow().getClass();
            int darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method method = windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            method.invoke(activity.getWindow(), darkFlag, darkFlag);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * ORs the vendor dark-icon bit into the window's private vendor flags and reapplies the
     * attributes; the static bit is read with a null receiver.
     */
    public static boolean setMeizuDarkIcons(Activity activity) {
        if (!"meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value |= bit;
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
