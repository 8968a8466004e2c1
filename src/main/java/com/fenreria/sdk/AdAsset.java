/*
 * Holds the Gson mappings for an ad asset and the pieces it can be made of. The outer class keeps
 * an integer id and leaves its payload as an untyped JsonObject. Each nested static class maps one
 * JSON shape field by field through @SerializedName, so JSON keys such as "w" and "h" can differ
 * from the Java names. Of these types only AdImage and AdImages implement Parcelable. They share
 * one field layout that writing and reading must keep in step, and AdImages rebuilds its elements
 * through AdImage.CREATOR.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@SuppressWarnings({"SameParameterValue", "unused"})
public class AdAsset {

    @SerializedName("id")
    @Getter
    private int assetId;
    public int getAssetId() { return assetId; }

    // Kept as a raw JsonObject, so whatever sits under "data" is accepted as is and must be
    // interpreted by the code that reads it; it stays null when the key is absent.
    @SerializedName("data")
    @Getter
    private JsonObject data;
    public JsonObject getData() { return data; }

    @Override
    public String toString() {
        return "AdAsset(id=" + getAssetId() + ", data=" + getData() + ")";
    }

    @ToString
    public static class TimeCount {

        @SerializedName("interval")
        @Getter
        private int interval;
        public int getInterval() { return interval; }
    }

    // Unlike the other nested types it has setters and a public no-argument constructor, so it can
    // be built in code as well as by Gson or from a Parcel.
    public static class AdImage implements Parcelable {

        @SerializedName("url")
        @Setter
        @Getter
        private String url;
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }

        @SerializedName("w")
        @Setter
        @Getter
        private int width;
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }

        @SerializedName("h")
        @Getter
        @Setter
        private int height;
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }

        public AdImage() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes url, then width, then height, and the Parcel constructor reads them back in that
         * same order. Adding or reordering a field means changing both places together, or values
         * land in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        protected AdImage(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        /**
         * Used by Parcel to rebuild a single AdImage, and by AdImages to rebuild each element of
         * its array.
         */
        public static final Creator<AdImage> CREATOR = new Creator<AdImage>() {
            @Override
            public AdImage createFromParcel(Parcel source) {
                return new AdImage(source);
            }

            @Override
            public AdImage[] newArray(int size) {
                return new AdImage[size];
            }
        };

        @Override
        public String toString() {
            // The log text labels the type AdAsset.Image and uses the JSON names w and h, so it
            // does not match the Java names one for one.
            return "AdAsset.Image(url=" + getUrl() + ", w=" + getWidth() + ", h=" + getHeight() + ")";
        }
    }

    // Read-only video descriptor with no setters, so its values come only from the JSON keys; a
    // missing key leaves 0, false or null.
    public static class Video {

        @SerializedName("duration")
        @Getter
        private int duration;
        public int getDuration() { return duration; }

        @SerializedName("autoplay")
        @Getter
        private boolean autoplay;
        public boolean isAutoplay() { return autoplay; }

        @SerializedName("cover")
        @Getter
        private String cover;
        public String getCover() { return cover; }

        @SerializedName("url")
        @Getter
        private String url;
        public String getUrl() { return url; }

        @SerializedName("w")
        @Getter
        private int width;
        public int getWidth() { return width; }

        @SerializedName("h")
        @Getter
        private int height;
        public int getHeight() { return height; }

        @Override
        public String toString() {
            return "AdAsset.Video(duration=" + getDuration() + ", autoplay=" + isAutoplay() + ", cover=" + getCover()
                    + ", url=" + getUrl() + ", w=" + getWidth() + ", h=" + getHeight() + ")";
        }
    }

    public static class AdText {

        @SerializedName("text")
        @Getter
        private String text;
        public String getText() { return text; }

        @SerializedName("color")
        @Getter
        private String color;
        public String getColor() { return color; }

        @Override
        public String toString() {
            return "AdAsset.Text(text=" + getText() + ", color=" + getColor() + ")";
        }
    }

    @ToString
    public static class Button {

        @SerializedName("text")
        @Getter
        private String text;
        public String getText() { return text; }

        @SerializedName("color")
        @Getter
        private String color;
        public String getColor() { return color; }

        @SerializedName("stroke")
        @Getter
        private String stroke;
        public String getStroke() { return stroke; }
    }

    public static class AdAssetIcon {

        @SerializedName("image")
        @Getter
        private String image;
        public String getImage() { return image; }

        @Override
        public String toString() {
            return "AdAsset.Icon(image=" + getImage() + ")";
        }
    }

    @ToString
    public static class AdChoices {

        @SerializedName("text")
        @Getter
        private String text;
        public String getText() { return text; }

        @SerializedName("color")
        @Getter
        private String color;
        public String getColor() { return color; }

        @SerializedName("url")
        @Getter
        private String url;
        public String getUrl() { return url; }

        @SerializedName("img")
        @Getter
        private String img;
        public String getImg() { return img; }
    }

    @ToString
    public static class Tag {

        @SerializedName("text")
        @Getter
        private String text;
        public String getText() { return text; }

        @SerializedName("color")
        @Getter
        private String color;
        public String getColor() { return color; }
    }

    @ToString
    public static class Sponsor {

        @SerializedName("text")
        @Getter
        private String text;
        public String getText() { return text; }

        @SerializedName("color")
        @Getter
        private String color;
        public String getColor() { return color; }

    }

    // Parcelable wrapper whose only state is the "images" array, so writing and reading touch
    // nothing else.
    public static class AdImages implements Parcelable {

        /** 图片 */
        @SerializedName("images")
        @Getter
        private AdImage[] images;
        public AdImage[] getImages() { return images; }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // writeTypedArray stores the length and then each element through
            // AdImage.writeToParcel; a null array is written as a marker that createTypedArray
            // turns back into null.
            parcel.writeTypedArray(images, i);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected AdImages(Parcel in) {
            // Must use AdImage.CREATOR so elements are read with the same layout
            // AdImage.writeToParcel wrote.
            this.images = in.createTypedArray(AdImage.CREATOR);
        }

        public static final Parcelable.Creator<AdImages> CREATOR = new Parcelable.Creator<AdImages>() {
            @Override
            public AdImages createFromParcel(Parcel parcel) {
                return new AdImages(parcel);
            }

            @Override
            public AdImages[] newArray(int i) {
                return new AdImages[i];
            }
        };

        @Override
        public String toString() {
            // deepToString prints each AdImage through its own toString, and prints null for a
            // null array.
            return "AdAsset.Images(images=" + Arrays.deepToString(getImages()) + ")";
        }

    }

}
