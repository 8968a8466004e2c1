/*
 * Constant integer ids for two text strings, resolved to text at runtime.
 */
package com.solbemex.alumni.sdk;

public final class R$string {
    public static final int ha_load_error_tips = 2131886249;
    public static final int ha_refresh_load_btn = 2131886250;

    private R$string() {
    }
}
