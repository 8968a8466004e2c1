/*
 * A lazily created singleton, through a nested holder class, holding one volatile flag.
 */
package settings;

/**
 * Whether an auth page of the alumni SDK is open; set when a login starts, cleared when its result
 * comes back.
 */
public final class SettingsProvider {

    public static final class Holder {
        public static final SettingsProvider INSTANCE = new SettingsProvider();
    }

    /**
     * Volatile, so a write on one thread is seen by isEnabled on another. It is public, so callers
     * set it directly.
     */
    public volatile boolean enabled;

    public static SettingsProvider getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
