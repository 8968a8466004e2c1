/*
 * Native ad that needs at least three images before it is served.
 */
package com.fenreria.sdk;

import annotations.FieldId;

/**
 * Native ad with a title and three small images (type 2).
 */
public class FlowImgSThreeAdObject extends AdObject {
    /**
     * Asset id 1 fills the title and asset id 4 fills the image list, through
     * AdObjectDeserializer.
     */
    @FieldId(id = 1)
    private AdAsset.AdText title;

    @FieldId(id = 4)
    private AdAsset.AdImages images;

    public AdAsset.AdText getTitle() {
        return title;
    }

    public AdAsset.AdImages getImages() {
        return images;
    }

    @Override
    public boolean isValid() {
        // For example, an offer with two images is rejected here before the base checks run.
        if (images == null || images.getImages() == null || images.getImages().length < 3) {
            return false;
        }
        return super.isValid();
    }
}
