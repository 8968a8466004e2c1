/*
 * Records one rewarded video show for analytics, serialized by Gson under the keys "wid" and
 * "result". The fixed module and event names file it among the rewarded video events.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Analytics event of one rewarded video show: the unit and whether it showed, with the error and
 * the time it took.
 */
public class AdShowEvent extends TrackingEvent {

    @SerializedName("wid")
    private String widgetId;

    /**
     * Holds success, error code, message and duration together, so one object carries the whole
     * outcome.
     */
    @SerializedName("result")
    private Params result;

    public AdShowEvent(String wid, Params result) {
        this.widgetId = wid;
        this.result = result;
    }

    @Override
    public String getEvent() {
        return "show";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    /**
     * The same result fields as a load's: success, error, message and the time in seconds.
     */
    public static class Params extends InterstitialLoadEvent.LoadResult {
        /**
         * Takes its fields from the interstitial load result, so show and load reports use the
         * same keys.
         */
        public Params(boolean success, int error, String msg, long duration) {
            super(success, error, msg, duration);
        }
    }
}
