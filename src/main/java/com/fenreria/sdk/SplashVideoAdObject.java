/*
 * Ad object whose serialized field 6 holds a video asset; it counts as valid only with a non-empty
 * video URL and the parent class's checks.
 */
package com.fenreria.sdk;

import annotations.FieldId;

import android.text.TextUtils;

public class SplashVideoAdObject extends AdObject {

    @FieldId(id = 6)
    private AdAsset.Video video;

    public AdAsset.Video getVideo() {
        return this.video;
    }

    @Override
    public boolean isValid() {
        if (this.video == null || TextUtils.isEmpty(this.video.getUrl())) {
            return false;
        }
        return super.isValid();
    }

    @Override
    public String toString() {
        return "SplashVideoAdObject(video=" + this.getVideo() + ")";
    }
}
