/*
 * Immutable tracking event with four strings, filed under the rewarded video module.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Tracking event for the start of rewarded video play. Fields serialize under short keys, for
 * example criteria as "cri" and sessionId as "sid".
 */
public class RewardVideoPlayBeginEvent extends TrackingEvent {
    @SerializedName("source")
    private String source;
    @SerializedName("cri")
    private String criteria;
    /**
     * Where in the app the video was offered; it is kept exactly as the caller passes it.
     */
    @SerializedName("place")
    private String place;
    @SerializedName("sid")
    private String sessionId;


    /**
     * Any argument may be null; Gson then omits that key by default.
     */
    public RewardVideoPlayBeginEvent(String source, String criteria, String place, String sessionId) {
        this.source = source;
        this.criteria = criteria;
        this.place = place;
        this.sessionId = sessionId;

    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEvent() {
        return "rewardVideoPlayBegin";
    }

}
