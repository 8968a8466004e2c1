package ads;

/**
 * Minimal view of a loaded ad that is handed to event listeners.
 */
public interface AdItem {
    String getAdId();

    /**
     * ad type
     * @return ad type
     */
    int getAdType();
}
