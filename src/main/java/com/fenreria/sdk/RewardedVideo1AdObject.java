/*
 * Holds the assets of a rewarded video ad (title, description, button, video, countdown and avatar
 * icon), each tagged with a FieldId and exposed through a read-only getter.
 */
package com.fenreria.sdk;

import annotations.FieldId;

public class RewardedVideo1AdObject extends AdObject {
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

    @FieldId(id = 17)
    private AdAsset.AdAssetIcon adAvatar;

    public AdAsset.AdAssetIcon getAdAvatar() {
        return adAvatar;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public AdAsset.AdText getDesc() {
        return desc;
    }

    public AdAsset.TimeCount getTimeCount() {
        return timeCount;
    }

    public AdAsset.AdText getTitle() {
        return title;
    }

    public AdAsset.Video getVideo() {
        return video;
    }

    @Override
    public String toString() {
        // Prints the fields in a fixed order that does not follow the FieldId numbers, using each
        // asset's own toString, or null when the asset is unset.
        return "RewardedVideo1AdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", adAvatar=" + this.getAdAvatar() + ")";
    }
}
