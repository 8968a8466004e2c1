/*
 * Holds the assets of a feed ad built around an image set, with each field tagged by a FieldId
 * number. The ad counts as valid only when it carries at least three images, every one with a URL,
 * and the base AdObject checks also pass.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import annotations.FieldId;

public class FlowImageAdObject extends AdObject {
    @FieldId(id = 1)
    private AdAsset.AdText title;
    @FieldId(id = 2)
    private AdAsset.Tag tag;
    @FieldId(id = 3)
    private AdAsset.Button button;
    @FieldId(id = 4)
    private AdAsset.AdImages images;
    @FieldId(id = 8)
    private AdAsset.AdText desc;
    @FieldId(id = 21)
    private AdAsset.AdChoices adchoices;
    @FieldId(id = 23)
    private AdAsset.Sponsor sponsor;

    @Override
    public boolean isValid() {
        // A null holder, a null array or fewer than three entries fails. For example, two images
        // return false before any URL is checked.
        if (images == null || images.getImages() == null || images.getImages().length < 3) {
            return false;
        }
        // One image with a null or empty URL rejects the whole ad. Only after every image passes
        // is the base AdObject validation consulted.
        for (AdAsset.AdImage image : images.getImages()) {
            if (TextUtils.isEmpty(image.getUrl())) {
                return false;
            }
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

    public AdAsset.AdImages getImages() {
        return images;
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

    @Override
    public String toString() {
        return "FlowImgSThreeAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", images=" + this.getImages() + ", desc=" + this.getDesc() + ", adchoices=" + this.getAdchoices() + ", sponsor=" + this.getSponsor() + ")";
    }
}
