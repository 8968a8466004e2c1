/*
 * Both methods ignore the listener and return at once, so calling either has no effect.
 */
package app.ad;

import ad.AdListener;

/**
 * Default bodies of AdListener's request event under both its names: they do nothing.
 */
public class AdListenerHelper {

    public static void onAdStart(AdListener listener) {
    }

    public static void onAdRequest(AdListener listener) {
    }
}
