/*
 * Tracking event recording whether a click during a reward video matched expectation, with source,
 * seconds, criteria and session id. It shares its module name with the other reward video events
 * but has its own event name.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * 激励视频 - 点击测试
 *
 */

public class RewardVideoClickTestEvent extends TrackingEvent {

    /** 点击的位置 */
    @SerializedName("area")
    private String area;

    /** 视频来源 */
    @SerializedName("source")
    private String source;

    /** 停留秒数 */
    @SerializedName("seconds")
    private long seconds;

    /** 判定标准 */
    @SerializedName("cri")
    private String criteria;

    /** 从不赋值 */
    @SerializedName("place")
    private String place;

    /** 会话id */
    @SerializedName("sid")
    private String sessionId;

    public RewardVideoClickTestEvent(ExpectationType area, String source,
                                     long seconds, String criteria, String sessionId) {
        // Keeps the label, so the JSON holds "expected" or "non-expected" rather than the constant
        // name; area must be non-null.
        this.area = area.label;
        this.source = source;
        this.seconds = seconds;
        this.criteria = criteria;
        this.sessionId = sessionId;
    }

    @Override
    public String getEvent() {
        return "rewardVideoClickTest";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    /** 点击位置取值：符合预期，不符合预期 */
    public static enum ExpectationType {

        /** 符合预期 */
        EXPECTED("expected"),

        /** 不符合预期 */
        NON_EXPECTED("non-expected");

        /** 标示 */
        private String label;

        private ExpectationType(String label) {
            this.label = label;
        }
    }
}
