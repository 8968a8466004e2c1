/*
 * Resets a Resources object's font scale to 1 so text sizes ignore the system font-size setting;
 * null resources are ignored.
 */
package com.bo.hooked.common.util;

import android.content.res.Configuration;
import android.content.res.Resources;

public class FontScaleUtils {

    public static void resetFontScale(Resources res) {
        if (res == null) {
            return;
        }

        if (res.getConfiguration().fontScale != 1) {
            Configuration c = res.getConfiguration();
            c.fontScale = 1;
            res.updateConfiguration(c, res.getDisplayMetrics());
        }
    }
}
