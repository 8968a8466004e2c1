/*
 * Maps each ad type id string to the AdObject subclass that models it, and looks that class up by
 * id.
 */
package com.fenreria.sdk;

public enum AdType {
    /**
     * flow广告
     */
    NATIVE_IMG_S_ONE("23", FlowImgBAdObject.class),
    NATIVE_IMG_S_THREE("2", FlowImgSThreeAdObject.class),
    NATIVE_IMG_B("3", FlowImgBAdObject.class),
    NATIVE_VIDEO("5", FlowVideoAdObject.class),

    /**
     * 激励广告
     */
    REWARDED_VIDEO("8", RewardedVideoAdObject.class),
    REWARDED_VIDEO1("9", RewardedVideo1AdObject.class),
    REWARDED_VIDEO2("10", RewardedVideo2AdObject.class),
    REWARDED_VIDEO3("11", RewardedVideo3AdObject.class),
    REWARDED_VIDEO4("12", RewardedVideo4AdObject.class),

    SPLASH_IMG("19", FlowImageAdObject.class),
    SPLASH_VIDEO("21", SplashVideoAdObject.class);


    public final String id;
    public final Class<? extends AdObject> adClass;

    AdType(String type, Class<? extends AdObject> adClass) {
        this.id = type;
        this.adClass = adClass;
    }

    /**
     * Linear scan over all constants with id.equals, so a null or unknown id yields null, and if
     * two constants shared an id, the first declared would win. Example: "3" returns
     * FlowImgBAdObject.class, as does "23".
     */
    public static Class<? extends AdObject> getAdClass(String type) {
        for (AdType adType : AdType.values()) {
            if (adType.id.equals(type)) {
                return adType.adClass;
            }
        }
        return null;
    }
}
