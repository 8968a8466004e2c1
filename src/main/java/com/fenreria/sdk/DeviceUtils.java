/*
 * Detects two device families from android.os.Build values and caches each answer in a static
 * Boolean, where null means not yet computed, so Build is read only on the first call.
 */
package com.fenreria.sdk;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUtils {

    private static Boolean isFlymeCache;
    private static Boolean isXiaomiCache;

    /**
     * check if is flyme
     */
    public static boolean isFlyme() {
        if (isFlymeCache == null) {
            isFlymeCache = Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
        }

        return isFlymeCache;
    }

    /**
     * check if it is XiaoMi
     */
    public static boolean isXiaomi() {
        if (isXiaomiCache == null) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null) {
                manufacturer = manufacturer.toLowerCase();
            }
            // A null manufacturer stays null and TextUtils.equals then gives false; otherwise the
            // lowered name must equal "xiaomi" exactly.
            isXiaomiCache = TextUtils.equals(manufacturer, "xiaomi");
        }
        return isXiaomiCache;
    }

}
