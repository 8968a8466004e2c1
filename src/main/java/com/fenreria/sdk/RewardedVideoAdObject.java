package com.fenreria.sdk;

import android.text.TextUtils;

import annotations.FieldId;

/**
 * Rewarded video ad (type 8): title, button, description, the video and its play time count.
 */
public class RewardedVideoAdObject extends AdObject {
    @FieldId(id = 1)
    private AdAsset.AdText title;

    @FieldId(id = 3)
    private AdAsset.Button button;

    @FieldId(id = 8)
    private AdAsset.AdText desc;

    @FieldId(id = 6)
    private AdAsset.Video video;

    @FieldId(id = 22)
    private AdAsset.TimeCount timeCount;

    public AdAsset.AdText getTitle() {
        return title;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public AdAsset.AdText getDesc() {
        return desc;
    }

    public AdAsset.Video getVideo() {
        return video;
    }

    public AdAsset.TimeCount getTimeCount() {
        return timeCount;
    }

    @Override
    public boolean isValid() {
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            return false;
        }
        return super.isValid();
    }
}
