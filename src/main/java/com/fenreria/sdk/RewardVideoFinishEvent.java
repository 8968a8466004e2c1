/*
 * Tracking event named rewardVideoFinish in module adflysdk_rewarded_video. Gson serializes its
 * five constructor values under the keys given in the annotations.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class RewardVideoFinishEvent extends TrackingEvent {
    @SerializedName("source")
    private String source;
    @SerializedName("cri")
    private String cri;
    /**
     * Stored exactly as passed, under the key play_seconds.
     */
    @SerializedName("play_seconds")
    private long playSeconds;
    @SerializedName("place")
    private String place;
    @SerializedName("sid")
    private String sid;

    public RewardVideoFinishEvent(String source, String cri, long playSeconds, String place, String sid) {
        this.source = source;
        this.cri = cri;
        this.playSeconds = playSeconds;
        this.place = place;
        this.sid = sid;
    }

    @Override
    public String getEvent() {
        return "rewardVideoFinish";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }
}
