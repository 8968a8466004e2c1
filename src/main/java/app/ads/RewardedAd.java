package app.ads;

/**
 * A rewarded video ad.
 */
public interface RewardedAd {
    /**
     * Show the loaded ad.
     *
     * @param entryId Replaces the entry id placeholder in the ad's urls.
     */
    void show(String entryId);

    /**
     * Starts loading an ad for this unit; completion is reported through the listener set with
     * setListener.
     */
    void load();

    /**
     * Set the {@link AdListener} which can receive ad events.
     * @param listener an {@link AdListener}
     */
    void setListener(AdListener listener);

    /**
     * Release the resources that the ad used.
     */
    void destroy();

    /**
     * Gets a value indicating whether the specified ad has been loaded and is ready to be displayed.
     * @return True if the ad is ready to be displayed, and false otherwise.
     */
    boolean isReady();
}
