/*
 * Tracking event for the outcome of one interstitial load, tagged with a widget id. It overrides
 * TrackingEvent to give fixed event and module names, and Gson writes its fields under the keys
 * wid and result.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

public class InterstitialLoadEvent extends TrackingEvent {

    /** widget id */
    @SerializedName("wid")
    private String widgetId;

    @SerializedName("result")
    private LoadResult result;

    public InterstitialLoadEvent(String wid, LoadResult result) {
        this.widgetId = wid;
        this.result = result;
    }

    @Override
    public String getEvent() {
        return "load";
    }

    @Override
    public String getModule() {
        return "adflysdk_interstitial";
    }

    public static class LoadResult {

        /** 是否成功 */
        @SerializedName("success")
        private boolean success;

        /** 错误码 */
        @SerializedName("error")
        private int error;

        /** 错误信息 */
        @SerializedName("msg")
        private String msg;

        /** 耗时 */
        @SerializedName("duration")
        private float duration;

        public LoadResult(boolean success, int error, String msg, long duration) {
            this.success = success;
            this.error = error;
            this.msg = msg;
            // The argument is in milliseconds and is stored as seconds, so 1500 becomes 1.5f;
            // dividing by 1000.0 keeps the fraction that integer division would drop.
            this.duration = (float) (duration / 1000.0);
        }

    }

}
