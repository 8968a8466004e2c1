/*
 * Holds a banner ad as Gson maps it from JSON: each private field is filled from the key named in
 * its annotation and exposed through a read-only getter, with no setters.
 */
package app.banner;

import com.google.gson.annotations.SerializedName;

public class BannerAd {

    @SerializedName("impl")
    private String impl;
    @SerializedName("click")
    private String click;
    @SerializedName("image")
    private String image;
    @SerializedName("landing")
    private String landing;

    public String getClick() {
        return click;
    }

    public String getImage() {
        return image;
    }

    public String getImpl() {
        return impl;
    }

    public String getLanding() {
        return landing;
    }
}
