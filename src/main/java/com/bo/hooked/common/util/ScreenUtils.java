/*
 * Converts between dp, sp and pixels using the display metrics of the given context's resources,
 * and reads screen size and density from the same metrics.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // The result is rounded to the nearest pixel: at density 2.75, 10dp is 27.5 and becomes
        // 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
    }

    public static float pxToDp(Context context, float px) {
        // The result is not rounded: 28px at density 2.75 gives about 10.18dp.
        return px / metrics(context).density;
    }

    /**
     * Screen height in pixels.
     */
    public static int getHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }
}
