package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Analytics event of one rewarded video show: the unit and whether it showed, with the error and
 * the time it took.
 */
public class AdShowEvent extends TrackingEvent {

    @SerializedName("wid")
    private String widgetId;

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

    public static class Params {
        @SerializedName("success")
        private boolean success;
        @SerializedName("error")
        private int error;
        @SerializedName("msg")
        private String msg;
        /**
         * Seconds, from the milliseconds given.
         */
        @SerializedName("duration")
        private float duration;

        public Params(boolean success, int error, String msg, long duration) {
            this.success = success;
            this.error = error;
            this.msg = msg;
            this.duration = (float) (duration / 1000.0);
        }
    }
}
