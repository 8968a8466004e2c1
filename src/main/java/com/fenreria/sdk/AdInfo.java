/*
 * Carries one ad's inherited fields and its offer across Android components by implementing
 * Parcelable. On the way out it turns the extras JSON object and the offer into strings, and on
 * the way in it parses them back. The parcel constructor and writeToParcel must read and write the
 * same fields in the same order, so any new field needs a matching line in both.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class AdInfo extends AdModel {

    /**
     * Required by Parcelable; each unparcel goes through the protected Parcel constructor below.
     */
    public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };

    public AdInfo() {
        super();
    }

    /**
     * An ad counts as valid only with a non-null offer whose own isValid passes and whose
     * inherited checks pass.
     */
    @Override
    public boolean isValid() {
        if (offer == null) {
            return false;
        }
        if (!offer.isValid()) {
            return false;
        }
        return super.isValid();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AdInfo(Parcel in) {
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        clickUrl = in.readString();
        iconUrl = in.readString();
        packageName = in.readString();
        category = in.readString();
        status = in.readString();
        token = in.readString();
        expireTime = in.readLong();
        // Extras travel as JSON text, with null written when absent, so the field stays null
        // rather than becoming an empty object.
        String extras = in.readString();
        if (extras != null) {
            Gson gson = new GsonBuilder().create();
            this.extras = gson.fromJson(extras, JsonObject.class);
        }
        images = in.createTypedArray(AdImage.CREATOR);
        tags = in.createStringArray();
        banner = in.readParcelable(AdBanner.class.getClassLoader());
        video = in.readParcelable(AdVideo.class.getClassLoader());
        endCard = in.readParcelable(AdEndCard.class.getClassLoader());
        String offer = in.readString();
        if (offer != null) {
            // description was read earlier in this constructor, so it is already set when the
            // offer is rebuilt with it.
            this.offer = AdObject.fromJson(offer, description);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(clickUrl);
        dest.writeString(iconUrl);
        dest.writeString(packageName);
        dest.writeString(category);
        dest.writeString(status);
        dest.writeString(token);
        dest.writeLong(expireTime);
        String extras = this.extras != null ? this.extras.toString() : null;
        dest.writeString(extras);
        dest.writeTypedArray(images, flags);
        dest.writeStringArray(tags);
        dest.writeParcelable(banner, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(endCard, flags);
        if (offer != null) {
            dest.writeString(AdObject.toJson(offer));
        } else {
            dest.writeString(null);
        }
    }
}
