/*
 * Screen helpers for ad layout. One reads the display's physical pixel size through WindowManager,
 * and one checks a framework resource to tell whether the device declares a display cutout.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * Returns the full display size in pixels as {width, height}. getRealSize includes areas taken
     * by system bars.
     */
    public static int[] getRealScreenSize(Context mContext) {
        // The context must supply a WindowManager; a context that returns null here throws.
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);

        int widthReal = outPoint.x;
        int heightReal = outPoint.y;

        // Width comes first; on a 1080 by 2340 portrait screen this gives {1080, 2340}.
        int[] screenSize = { widthReal, heightReal };

        return screenSize;
    }

    /**
     * 通过系统资源 config_mainBuiltInDisplayCutout 判断设备是否有刘海屏
     */
    public static boolean hasDisplayCutout(Context context) {

        // Starts false, so every failure path reports no cutout.
        boolean ret = false;

        try {
            Resources resources = context.getResources();

            // Looks up a framework resource by name. An id of 0 means the device does not define
            // it. A non-empty value means a cutout is declared, and any exception leaves the
            // result false.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");

            String spec = null;
            if (resourceId > 0) {
                spec = resources.getString(resourceId);
            }

            // A device that declares the resource as an empty string counts as having no cutout.
            ret = spec != null && !TextUtils.isEmpty(spec);

        } catch (Exception e) {
        }

        return ret;
    }
}
