/*
 * Tracking event for an interstitial play, serialized by Gson with the keys cached, source, place
 * and sid, and reported under a fixed module name with the event name "play".
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class InterstitialPlayEvent extends TrackingEvent {

    @SerializedName("cached")
    private boolean cached;
    @SerializedName("source")
    private String source;
    @SerializedName("place")
    private String place;
    @SerializedName("sid")
    private String sessionId;

    public InterstitialPlayEvent(boolean cached, String source, String place, String sessionId) {
        this.cached = cached;
        this.source = source;
        this.place = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getModule() {
        return "adflysdk_interstitial";
    }

    @Override
    public String getEvent() {
        return "play";
    }
}
