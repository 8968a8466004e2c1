/*
 * One-shot analytics event carrying the cache size, logged through LogUtils.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Reports the size of the SDK's asset cache to analytics.
 */
class SizeReporter extends TrackingEvent {
    @SerializedName("size")
    private final long size;

    /**
     * Private, so instances are only made and logged through report.
     */
    private SizeReporter(long size) {
        this.size = size;
    }

    static void report(long size) {
        // Wraps the single event in an array because LogUtils takes a batch.
        LogUtils.logEvents(new AnalyticsEvent[]{new SizeReporter(size)});
    }

    @Override
    public String getModule() {
        return "adflysdk_cache";
    }

    @Override
    public String getEvent() {
        return "size";
    }
}
