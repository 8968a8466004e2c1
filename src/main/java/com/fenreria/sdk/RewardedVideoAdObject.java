/*
 * Rewarded video ad that adds a video check in front of its parent's validity rules.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

/**
 * Rewarded video ad (type 8): the assets of RewardedVideo1AdObject (title, button, description, the video and
 * its play time count); valid only with a video to play.
 */
public class RewardedVideoAdObject extends RewardedVideo1AdObject {

    @Override
    public boolean isValid() {
        // A video with an empty url counts as missing, so the ad is rejected before the parent
        // checks run.
        if (getVideo() == null || TextUtils.isEmpty(getVideo().getUrl())) {
            return false;
        }
        return super.isValid();
    }
}
