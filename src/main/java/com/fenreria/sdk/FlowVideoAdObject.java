/*
 * Holds the assets of a feed video ad (title, tag, button, video, description, social text, ad
 * choices and sponsor), each tagged by a FieldId number. The ad counts as valid only when it has a
 * video with a non-empty URL, after which the base AdObject rules decide.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import annotations.FieldId;

public class FlowVideoAdObject extends AdObject {
    @FieldId(id = 1)
    private AdAsset.AdText title;
    @FieldId(id = 2)
    private AdAsset.Tag tag;
    @FieldId(id = 3)
    private AdAsset.Button button;
    @FieldId(id = 6)
    private AdAsset.Video video;
    @FieldId(id = 8)
    private AdAsset.AdText desc;
    /**
     * social reuses the AdText type under its own FieldId, separate from title and desc.
     */
    @FieldId(id = 20)
    private AdAsset.AdText social;
    @FieldId(id = 21)
    private AdAsset.AdChoices adchoices;
    @FieldId(id = 23)
    private AdAsset.Sponsor sponsor;

    @Override
    public boolean isValid() {
        // A missing video, or one with a null or empty URL, fails at once. The other assets are
        // not required here.
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            return false;
        }
        return super.isValid();
    }

    public AdAsset.AdChoices getAdchoices() {
        return adchoices;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public AdAsset.AdText getDesc() {
        return desc;
    }

    public AdAsset.AdText getSocial() {
        return social;
    }

    public AdAsset.Sponsor getSponsor() {
        return sponsor;
    }

    public AdAsset.Tag getTag() {
        return tag;
    }

    public AdAsset.AdText getTitle() {
        return title;
    }

    public AdAsset.Video getVideo() {
        return video;
    }


    @Override
    public String toString() {
        return "FlowVideoAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", video=" + this.getVideo() + ", desc=" + this.getDesc() + ", social=" + this.getSocial() + ", adchoices=" + this.getAdchoices() + ", sponsor=" + this.getSponsor() + ")";
    }
}
