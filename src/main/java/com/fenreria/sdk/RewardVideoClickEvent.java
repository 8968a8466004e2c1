/*
 * Tracking event for a click during a reward video, carrying the click area, source, time played,
 * criteria, place and session id; the two overrides give its fixed event and module names.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * 激励视频 - 点击
 */

public class RewardVideoClickEvent extends TrackingEvent {

    /** 点击的位置 */
    @SerializedName("area")
    private String area;

    /** 视频来源 */
    @SerializedName("source")
    private String source;

    /** 播放的时长 */
    @SerializedName("playtime")
    private long playtime;

    /** 判定标准 */
    @SerializedName("cri")
    private String criteria;

    @SerializedName("place")
    private String place;

    /** 会话id */
    @SerializedName("sid")
    private String sessionId;

    public RewardVideoClickEvent(ClickTarget target, String source, long playtime,
                                 String criteria, String place, String sessionId) {
        // Stores the enum's label, not its name, so the JSON carries values such as
        // "bBannerButton"; target must be non-null.
        this.area = target.label;
        this.source = source;
        this.playtime = playtime;
        this.criteria = criteria;
        this.place = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getEvent() {
        return "rewardVideoClick";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    /** 点击位置取值 */
    public static enum ClickTarget {

        /**
         * Labels are the values sent, with casing that differs between constants such as Bbanner
         * and fbBanner, so each must stay exactly as written.
         */
        ALL("all"),

        BBANNER("Bbanner"),

        BBANNERBUTTON("bBannerButton"),

        FBBANNER("fbBanner"),

        FBBANNERBUTTON("fbBannerButton"),

        FINISHBANNER("finishBanner"),

        FINISHBANNERBUTTON("finishBannerButton");

        /** 标示 */
        private String label;

        private ClickTarget(String label) {
            this.label = label;
        }
    }
}
