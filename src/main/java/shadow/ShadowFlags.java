/*
 * Two API-level checks, worked out once when the class loads, so callers test a flag instead of
 * Build.VERSION each time.
 */
package shadow;

import android.os.Build;

/**
 * What the platform can draw for a view's shadow: any elevation shadow, and shadows in a chosen color.
 */
public final class ShadowFlags {
    /**
     * The platform draws elevation shadows (API 21 and up).
     */
    public static boolean elevationSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * The platform draws outline shadows in a given color (API 28 and up).
     */
    public static boolean shadowColorSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    /**
     * The private constructor prevents instances; only the static flags are used.
     */
    private ShadowFlags() {
    }
}
