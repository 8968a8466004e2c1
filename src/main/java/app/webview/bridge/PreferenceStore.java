/*
 * Single holder of the SDK's preferences. preferences stays null until it is set, and readers such
 * as UserSession need it set.
 */
package app.webview.bridge;

/**
 * Holds the SDK's preferences once AlumniSdk has set them up.
 */
public final class PreferenceStore {

    public static final class Holder {
        public static final PreferenceStore INSTANCE = new PreferenceStore();
    }

    public AppPreferences preferences;
}
