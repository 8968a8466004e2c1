/*
 * Pairs an ad with its video and creation time. It expires after a fixed age, or sooner when the
 * ad is gone or no longer valid.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

/**
 * A preloaded rewarded video ad waiting in a placement's cache: the ad and its video, whose url
 * names the downloaded file.
 */
public class VideoAdItem {
    /**
     * Same lifetime as a load session: 50 minutes from creation.
     */
    private static final long MAX_AGE = 50 * 60 * 1000L;

    private final AdModel ad;
    private final AdAsset.Video video;
    private final long createdAt;

    public VideoAdItem(AdModel ad, AdAsset.Video video) {
        this.ad = ad;
        this.video = video;
        // The wall-clock time set here is what the age check measures from.
        this.createdAt = System.currentTimeMillis();
    }

    public AdModel getAd() {
        return ad;
    }

    public AdAsset.Video getVideo() {
        return video;
    }

    public String getUrl() {
        // Null when there is no video.
        return video != null ? video.getUrl() : null;
    }

    public boolean matches(String adId) {
        // A null ad never matches; TextUtils.equals treats two null ids as equal.
        return ad != null && TextUtils.equals(ad.getAdId(), adId);
    }

    public boolean isExpired() {
        // MAX_AGE is 3,000,000 ms, so an item made at time 0 expires at 3,000,001; a null or
        // invalid ad expires it at once.
        return System.currentTimeMillis() - createdAt > MAX_AGE || ad == null || !ad.isValid();
    }
}
