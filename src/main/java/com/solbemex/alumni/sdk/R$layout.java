/*
 * Constant integer ids for the two layouts this package can inflate.
 */
package com.solbemex.alumni.sdk;

public final class R$layout {
    public static final int ha_activity_webview = 2131558501;
    public static final int ha_view_reload = 2131558502;

    private R$layout() {
    }
}
