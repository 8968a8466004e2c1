/*
 * Constant integer resource ids for the three colors this package references.
 */
package com.solbemex.alumni.sdk;

public final class R$color {
    public static final int ha_black = 2131099760;
    public static final int ha_main_theme = 2131099761;
    public static final int ha_white = 2131099762;

    private R$color() {
    }
}
