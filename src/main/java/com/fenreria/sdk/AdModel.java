/*
 * Abstract base for an ad from the server. Gson names map the id, session, source and the three
 * tracking url lists. Other fields use their own names. The nested image, banner, video and end
 * card types are Parcelable, and each one reads its fields in the same order it writes them. The
 * typed offer is transient, so parsing never fills it. isValid decides use by id and expiry alone.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One ad as the SDK server sends it: texts, links, images, the video and end card, the tracking
 * urls and the typed ad object (offer). description carries the ad's AdType id, which picks the
 * offer's class.
 */
public abstract class AdModel implements Parcelable {

    /**
     * Json key "ad_id". An empty or missing id makes isValid false whatever the expiry.
     */
    @SerializedName("ad_id")
    protected String adId;

    public String getAdId() {
        return adId;
    }
    @SerializedName("sid")
    protected String sessionId;

    public String getSessionId() {
        return sessionId;
    }
    @SerializedName("source")
    protected String source;

    public String getSource() {
        return source;
    }
    protected String title;
    /**
     * Printed as "type" in toString.
     */
    protected String description;
    protected String imageUrl;
    protected String clickUrl;
    protected String iconUrl;
    protected String packageName;
    protected String category;
    protected String status;
    protected String token;
    /**
     * Expiry time in milliseconds since the epoch; 0 means the ad does not expire.
     */
    protected long expireTime;
    /**
     * Held as an untyped Gson tree, so its keys are read by name wherever it is used.
     */
    protected JsonObject extras;
    /**
     * Each entry holds its own url array. The field is null when the json lacks the key.
     */
    protected AdImage[] images;

    /**
     * Returns the array itself, so callers share it with this model.
     */
    public AdImage[] getImages() {
        return images;
    }
    protected String[] tags;
    protected AdBanner banner;
    protected AdVideo video;
    protected AdEndCard endCard;

    /**
     * Null when the json has no end card.
     */
    public AdEndCard getEndCard() {
        return endCard;
    }
    /**
     * Urls pinged when the ad is shown.
     */
    @SerializedName("monitors")
    protected String[] extraUrls;

    /**
     * Returned directly, and null when the json has no "monitors" key.
     */
    public String[] getExtraUrls() {
        return extraUrls;
    }
    /**
     * Urls pinged when the video has played to its end.
     */
    @SerializedName("complete_monitors")
    protected String[] completeUrls;

    /**
     * Returned directly, and null when "complete_monitors" is absent.
     */
    public String[] getCompleteUrls() {
        return completeUrls;
    }
    /**
     * Urls pinged when the ad is clicked.
     */
    @SerializedName("click_monitors")
    protected String[] clickUrls;

    /**
     * Returned directly, and null when "click_monitors" is absent.
     */
    public String[] getClickUrls() {
        return clickUrls;
    }
    /**
     * transient, so Gson neither reads nor writes it. After parsing it stays null until other code
     * sets it.
     */
    protected transient AdObject offer;

    /**
     * Protected and empty, so only subclasses create instances, and every field starts at its
     * default.
     */
    protected AdModel() {
    }

    /**
     * Null until some code assigns offer, since parsing never fills it.
     */
    public AdObject getAdObject() {
        return offer;
    }

    /**
     * Valid while it has an id and has not passed its expiry time.
     */
    public boolean isValid() {
        // Checked first, so a missing id fails even when the ad never expires.
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        // An expireTime of 0 or below never expires. Otherwise, with expireTime 1000, the ad is
        // valid at 999 and invalid from 1000 on.
        return expireTime <= 0 || System.currentTimeMillis() < expireTime;
    }

    @Override
    public String toString() {
        // Includes only the id, the description and the offer. Urls and the token stay out of any
        // log built from it.
        return "AdModel(adId=" + adId + ", type=" + description + ", offer=" + offer + ")";
    }

    /**
     * One image entry holding several urls under json key "urls".
     */
    public static class AdImage implements Parcelable {
        @SerializedName("urls")
        private String[] urls;

        public String[] getUrls() {
            return urls;
        }

        protected AdImage(Parcel in) {
            // Reads exactly what writeToParcel wrote: one string array, which may be null.
            urls = in.createStringArray();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(urls);
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel carries no file descriptors.
            return 0;
        }

        /**
         * Required by Parcelable to rebuild instances. It calls the protected parcel constructor.
         */
        public static final Creator<AdImage> CREATOR = new Creator<AdImage>() {
            @Override
            public AdImage createFromParcel(Parcel in) {
                return new AdImage(in);
            }

            @Override
            public AdImage[] newArray(int size) {
                return new AdImage[size];
            }
        };
    }

    /**
     * A single banner url under json key "url".
     */
    public static class AdBanner implements Parcelable {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        protected AdBanner(Parcel in) {
            // Reads the one string that writeToParcel wrote.
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdBanner> CREATOR = new Creator<AdBanner>() {
            @Override
            public AdBanner createFromParcel(Parcel in) {
                return new AdBanner(in);
            }

            @Override
            public AdBanner[] newArray(int size) {
                return new AdBanner[size];
            }
        };
    }

    /**
     * Video url and duration. The duration is an int, and no unit is stated here.
     */
    public static class AdVideo implements Parcelable {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
        @SerializedName("duration")
        private int duration;

        public int getDuration() {
            return duration;
        }

        protected AdVideo(Parcel in) {
            // Reads url first, then duration, the same order writeToParcel uses. Swapping either
            // side would misread the parcel.
            url = in.readString();
            duration = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(duration);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdVideo> CREATOR = new Creator<AdVideo>() {
            @Override
            public AdVideo createFromParcel(Parcel in) {
                return new AdVideo(in);
            }

            @Override
            public AdVideo[] newArray(int size) {
                return new AdVideo[size];
            }
        };
    }

    /**
     * The page shown after the video; its url is also pinged when the ad is shown.
     */
    public static class AdEndCard implements Parcelable {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        /**
         * The only setter in the nested types, so code can replace the end card url after parsing.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        protected AdEndCard(Parcel in) {
            // Reads the one string that writeToParcel wrote.
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdEndCard> CREATOR = new Creator<AdEndCard>() {
            @Override
            public AdEndCard createFromParcel(Parcel in) {
                return new AdEndCard(in);
            }

            @Override
            public AdEndCard[] newArray(int size) {
                return new AdEndCard[size];
            }
        };
    }
}
