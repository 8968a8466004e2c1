/*
 * Stand-in for the SafeDK SDK's DexBridge (not served by any registry): the application hook does nothing.
 */
package com.safedk.android.internal;

import android.content.Context;

public final class DexBridge {

    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
    }
}
