/*
 * Constant integer id for the single style this package declares.
 */
package com.solbemex.alumni.sdk;

public final class R$style {
    public static final int ha_TranslucentStyle = 2131952194;

    private R$style() {
    }
}
