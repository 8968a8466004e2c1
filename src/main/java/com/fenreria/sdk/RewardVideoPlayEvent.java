/*
 * Tracking event sent when a reward video plays, noting whether it was cached, its source, the
 * place and the session id, under the same module name as the other reward video events.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * 激励视频 - 播放
 */

public class RewardVideoPlayEvent extends TrackingEvent {

    /** 视频是否缓存 */
    @SerializedName("cached")
    private boolean cached;

    /** 视频来源 */
    @SerializedName("source")
    private String source;

    @SerializedName("place")
    private String place;

    /** 会话id */
    @SerializedName("sid")
    private String sessionId;

    public RewardVideoPlayEvent(boolean cached, String source, String place, String sessionId) {
        this.cached = cached;
        this.source = source;
        this.place = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getEvent() {
        return "rewardVideoPlay";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }
}
