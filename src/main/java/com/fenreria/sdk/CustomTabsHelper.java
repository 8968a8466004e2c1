/*
 * Package-private helper with one static method that accepts a CustomTabsSession and wraps it in a
 * local WeakReference.
 */
package com.fenreria.sdk;

import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;

class CustomTabsHelper {
    public static void wrapSession(CustomTabsSession session) {
        WeakReference<CustomTabsSession> sessionReference = new WeakReference<>(session);
    }
}
