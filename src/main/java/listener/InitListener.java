/*
 * onInitFinished only forwards to onAdReady, so implementers need override just onAdReady.
 */
package listener;

/**
 * Told once the ad networks have finished starting, so ads can be shown.
 */
public interface InitListener {

    void onAdReady();

    /** The name the ad manager calls: ads are ready. */
    default void onInitFinished() {
        onAdReady();
    }
}
