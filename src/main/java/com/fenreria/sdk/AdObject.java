/*
 * Base ad model, filled by Gson and also passable between Android components as a Parcelable.
 * fromJson parses a JSON string and hands the tree, the caller's adClass string and a Gson with
 * lower-case-with-underscores field naming to AdObjectDeserializer. toJson serializes with the
 * same naming policy. Both print any exception and return null instead of throwing. Parceling goes
 * through the nested AdLink, and AdLink and InstallCheck must each keep their read and write
 * sequences in the same field order.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AdObject implements Parcelable {
    @SerializedName("assets")
    private AdAsset[] assets;
    @SerializedName("link")
    private AdLink link;

    public AdObject() {
    }

    /**
     * Reads the link back with AdLink's class loader, matching the single writeParcelable call in
     * writeToParcel; the two must change together.
     */
    protected AdObject(Parcel in) {
        link = in.readParcelable(AdLink.class.getClassLoader());
    }

    public static final Creator<AdObject> CREATOR = new Creator<AdObject>() {
        @Override
        public AdObject createFromParcel(Parcel in) {
            return new AdObject(in);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    public AdAsset[] getAssets() {
        return assets;
    }

    public AdLink getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Arrays.deepToString prints each asset's toString and gives "null" when assets is absent.
        return "AdObject(assets=" + Arrays.deepToString(this.getAssets()) + ", link=" + this.getLink() + ")";
    }

    /**
     * The base check accepts every object; subclasses such as FlowImgBAdObject add their own
     * conditions and end by calling this.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Returns null rather than throwing when parsing or deserialization fails, for example on
     * malformed JSON; the exception is only printed.
     */
    public static AdObject fromJson(String data, String adClass) {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            JsonElement obj = new JsonParser().parseString(data);
            return AdObjectDeserializer.deserialize(gson, obj, adClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJson(AdObject obj) {
        if (obj == null) {
            return null;
        }
        // A new Gson is built on each call with the same naming policy as fromJson, so a subclass
        // field without @SerializedName is written in underscore form; for example,
        // FlowImgBAdObject's adChoices becomes ad_choices.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try {
            return gson.toJsonTree(obj).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(link, flags);
    }

    public static class AdLink implements Parcelable {
        @SerializedName("url")
        private String url;
        @SerializedName("landingtype")
        private int landingType;
        @SerializedName("trusted")
        private boolean trusted;



        @SerializedName("check_install")
        private InstallCheck checkInstall;
        @SerializedName("analytic")
        private boolean analytic = true;

        @SerializedName("market_url")
        private String marketUrl;

        @SerializedName("open_type")
        private int openType;

        /**
         * The Parcel constructor and writeToParcel handle seven fields in one order: url,
         * landingType, trusted, checkInstall, analytic, marketUrl, openType. A new field must be
         * inserted at the same position in both.
         */
        protected AdLink(Parcel in) {
            url = in.readString();
            landingType = in.readInt();
            // Booleans travel as a single byte, 1 for true and 0 for false, matching the writeByte
            // calls.
            trusted = in.readByte() != 0;
            checkInstall = in.readParcelable(InstallCheck.class.getClassLoader());
            analytic = in.readByte() != 0;
            marketUrl = in.readString();
            openType=in.readInt();
        }

        public static final Creator<AdLink> CREATOR = new Creator<AdLink>() {
            @Override
            public AdLink createFromParcel(Parcel in) {
                return new AdLink(in);
            }

            @Override
            public AdLink[] newArray(int size) {
                return new AdLink[size];
            }
        };

        public String getMarketUrl() {
            return marketUrl;
        }

        public int getOpenType() {
            return openType;
        }

        public String getUrl() {
            return url;
        }


        public void setUrl(String url) {
            this.url = url;
        }

        public static class InstallCheck implements Parcelable {
            @SerializedName("freq")
            private int freq;
            @SerializedName("timeout")
            private int timeout;
            @SerializedName("package_name")
            private String packageName;

            /**
             * Parceled as packageName, timeout, freq, which differs from the declaration order;
             * writeToParcel below uses the same sequence.
             */
            protected InstallCheck(Parcel in) {
                packageName = in.readString();
                timeout = in.readInt();
                freq = in.readInt();
            }

            public static final Creator<InstallCheck> CREATOR = new Creator<InstallCheck>() {
                @Override
                public InstallCheck createFromParcel(Parcel in) {
                    return new InstallCheck(in);
                }

                @Override
                public InstallCheck[] newArray(int size) {
                    return new InstallCheck[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(packageName);
                dest.writeInt(timeout);
                dest.writeInt(freq);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(landingType);
            dest.writeByte((byte) (trusted ? 1 : 0));
            dest.writeParcelable(checkInstall, flags);
            dest.writeByte((byte) (analytic ? 1 : 0));
            dest.writeString(marketUrl);
            dest.writeInt(openType);
        }
    }


}
