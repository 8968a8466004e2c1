/*
 * Image-based flow ad model whose fields, tagged with FieldId numbers, hold text, tag, button,
 * image, choices and sponsor assets; it is valid only when it has usable images.
 */
package com.fenreria.sdk;

import annotations.FieldId;

import android.text.TextUtils;

public class FlowImgBAdObject extends AdObject {
    // title
    @FieldId(id = 1)
    private AdAsset.AdText title;
    // tag
    @FieldId(id = 2)
    private AdAsset.Tag tag;
    // button
    @FieldId(id = 3)
    private AdAsset.Button button;
    // image
    @FieldId(id = 4)
    private AdAsset.AdImages images;
    // description
    @FieldId(id = 8)
    private AdAsset.AdText description;
    // social
    @FieldId(id = 20)
    private AdAsset.AdText social;
    // adchoices
    @FieldId(id = 21)
    private AdAsset.AdChoices adChoices;
    // sponsor
    @FieldId(id = 23)
    private AdAsset.Sponsor sponsor;


    /**
     * Rejects a null images block, a null or empty image array, or any image with an empty url,
     * then defers to the base check. Example: urls {"x", ""} fail on the second image.
     */
    @Override
    public boolean isValid() {
        if (images == null || images.getImages() == null || images.getImages().length < 1) {
            return false;
        }
        AdAsset.AdImage[] img = images.getImages();
        for (AdAsset.AdImage image : img) {
            if (TextUtils.isEmpty(image.getUrl())) {
                return false;
            }
        }
        return super.isValid();
    }

    public AdAsset.AdChoices getAdChoices() {
        return adChoices;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public AdAsset.AdText getDescription() {
        return description;
    }

    public AdAsset.AdImages getImages() {
        return images;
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

    @Override
    public String toString() {
        return "FlowImgBAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", images=" + this.getImages() + ", desc=" + this.getDescription() + ", social=" + this.getSocial() + ", adchoices=" + this.getAdChoices() + ", sponsor=" + this.getSponsor() + ")";
    }
}
