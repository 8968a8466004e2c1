/*
 * Gson-mapped model of the SDK configuration: each field is filled from the JSON key named in its
 * @SerializedName, and nested static classes hold the log endpoint parts, per-format arrays of wid
 * strings and per-slot feature settings. Callers read values only through getters, and nothing
 * here validates or changes them. StyleWids answers membership checks against its arrays.
 * SlotConfig walks its raw styles JSON by slot key and returns a fixed fallback (null, -1 or true)
 * whenever a level of that JSON is missing or is not an object.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AdConfig {
    @SerializedName("uid")
    private String uid;
    @SerializedName("easyLogInfo")
    private EasyLogInfo easyLogInfo;
    @SerializedName("styleWids")
    private StyleWids styleWids;

    @SerializedName("apiHost")
    private String apiHost;

    /**
     * Primitive int, so a config without this key leaves it at 0 rather than null.
     */
    @SerializedName("interstitial_skip_time")
    private int interstitialSkipTime;
    /**
     * Kept as an untyped JsonElement, so callers must check whether it is a primitive, object or
     * array before reading it.
     */
    @SerializedName("publisher_flag")
    private JsonElement publisherFlag;

    @SerializedName("feature_config")
    private FeatureConfig featureConfig;

    @SerializedName("publisherName")
    private String publisherName;

    public String getApiHost() {
        return apiHost;
    }

    public EasyLogInfo getEasyLogInfo() {
        return easyLogInfo;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public int getInterstitialSkipTime() {
        return interstitialSkipTime;
    }

    public JsonElement getPublisherFlag() {
        return publisherFlag;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public StyleWids getStyleWids() {
        return styleWids;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Holds five strings copied as they are from the easyLogInfo object; any key absent from the
     * JSON leaves its getter returning null.
     */
    public static class EasyLogInfo {
        @SerializedName("scheme")
        private String scheme;
        @SerializedName("host")
        private String host;
        @SerializedName("path")
        private String path;
        @SerializedName("key")
        private String key;
        @SerializedName("secret")
        private String secret;

        public String getHost() {
            return host;
        }

        public String getKey() {
            return key;
        }

        public String getPath() {
            return path;
        }

        public String getScheme() {
            return scheme;
        }

        public String getSecret() {
            return secret;
        }

    }

    /**
     * Each array lists the wid strings configured for one ad format; an absent key leaves the
     * array null, which the is...Wid checks treat as no match.
     */
    public static class StyleWids {
        @SerializedName("rewardedVideoWids")
        private String[] rewardedVideoWids;
        @SerializedName("interstitialWids")
        private String[] interstitialWids;
        @SerializedName("bannerWids")
        private String[] bannerWids;
        @SerializedName("floatIconWids")
        private String[] floatIconWids;
        @SerializedName("popupBannerWids")
        private String[] popupBannerWids;
        @SerializedName("nativeWids")
        private String[] nativeWids;
        @SerializedName("splashWids")
        private String[] splashWids;
        @SerializedName("landingPageWids")
        private String[] landingPageWids;

        /**
         * Linear scan using TextUtils.equals, which also counts two nulls as equal, so a null
         * target matches a null entry; a null array returns false. Example: wids {"a","b"} with
         * target "b" returns true on the second pass.
         */
        private static boolean containsWid(String[] wids, String widTarget) {
            if (wids == null) {
                return false;
            }
            for (int i = 0; i < wids.length; i++) {
                if (TextUtils.equals(wids[i], widTarget)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isBannerWid(String widString) {
            return containsWid(bannerWids, widString);
        }

        public String[] getBannerWids() {
            return bannerWids;
        }

        public boolean isFloatIconWid(String widString) {
            return containsWid(floatIconWids, widString);
        }

        public String[] getFloatIconWids() {
            return floatIconWids;
        }

        public boolean isInterstitialWid(String widString) {
            return containsWid(interstitialWids, widString);
        }

        public String[] getInterstitialWids() {
            return interstitialWids;
        }

        public String[] getLandingPageWids() {
            return landingPageWids;
        }

        public boolean isNativeWid(String widString) {
            return containsWid(nativeWids, widString);
        }

        public String[] getNativeWids() {
            return nativeWids;
        }

        public String[] getPopupBannerWids() {
            return popupBannerWids;
        }

        public boolean isRewardedVideoWid(String widString) {
            return containsWid(rewardedVideoWids, widString);
        }

        public String[] getRewardedVideoWids() {
            return rewardedVideoWids;
        }

        public String[] getSplashWids() {
            return splashWids;
        }
    }

    /**
     * Groups per-format slot settings: interstitial and reward_video share the SlotConfig shape,
     * and splash_ad uses SplashConfig.
     */
    public static class FeatureConfig {
        @SerializedName("interstitial")
        private SlotConfig interstitial;
        @SerializedName("reward_video")
        private SlotConfig rewardVideo;
        @SerializedName("splash_ad")
        private SplashConfig splashAd;

        public SlotConfig getInterstitial() {
            return interstitial;
        }

        public SlotConfig getRewardVideo() {
            return rewardVideo;
        }

        public static class SplashConfig {
            @SerializedName("skip_ad_interval")
            private int skipAdInterval;
        }


        /**
         * Combines the typed general block with a raw styles object keyed by slot key; each lookup
         * below re-reads styles on every call and caches nothing.
         */
        public static class SlotConfig {
            @SerializedName("general")
            private GeneralConfig general;

            @SerializedName("styles")
            private JsonObject styles;

            public GeneralConfig getGeneral() {
                return general;
            }

            /**
             * Returns styles[slotKey].click_areas as a string array through JsonUtils, or null
             * when styles is absent or the slot entry is missing or is not a JSON object.
             */
            public String[] getClickAreas(String slotKey) {
                JsonObject styles = this.styles;
                if (styles == null) {
                    return null;
                }

                JsonElement styleElement = styles.get(slotKey);
                // A slot entry that is a primitive, array or JSON null is handled the same as a
                // missing one.
                if (styleElement == null || !styleElement.isJsonObject()) {
                    return null;
                }

                return JsonUtils.getStringArray(styleElement.getAsJsonObject(), "click_areas");
            }

            /**
             * Reads styles[slotKey].close_icon_show_time; -1 is returned for a missing styles
             * object or slot entry and is also passed to JsonUtils as the fallback, so callers
             * cannot tell a configured -1 from an absent value.
             */
            public int getCloseIconShowTime(String slotKey) {
                JsonObject styles = this.styles;
                if (styles == null) {
                    return -1;
                }

                JsonElement styleElement = styles.get(slotKey);
                if (styleElement == null || !styleElement.isJsonObject()) {
                    return -1;
                }

                return JsonUtils.getInt(styleElement.getAsJsonObject(), "close_icon_show_time", -1);
            }

            public JsonObject getStyles() {
                return styles;
            }

            /**
             * Follows styles[slotKey].last_overlay_ad.position and returns null as soon as any
             * level is missing; JsonUtils gets null as the fallback for the position itself.
             */
            public String getLastOverlayPosition(String slotKey) {
                JsonObject styles = this.styles;
                if (styles == null) {
                    return null;
                }

                JsonElement styleElement = styles.get(slotKey);
                if (styleElement == null || !styleElement.isJsonObject()) {
                    return null;
                }

                JsonObject lastOverlayAdObject = JsonUtils.getJsonObject(styleElement.getAsJsonObject(), "last_overlay_ad");
                if (lastOverlayAdObject == null) {
                    return null;
                }

                return JsonUtils.getString(lastOverlayAdObject, "position", null);
            }

            /**
             * Takes the same path as getLastOverlayPosition but defaults to true at every level,
             * so only a play_area_clickable value read by JsonUtils can turn it off. Example:
             * styles {"a":{"last_overlay_ad":{"play_area_clickable":false}}} gives false for "a"
             * and true for any other key.
             */
            public boolean isPlayAreaClickable(String slotKey) {
                JsonObject styles = this.styles;
                if (styles == null) {
                    return true;
                }

                JsonElement styleElement = styles.get(slotKey);
                if (styleElement == null || !styleElement.isJsonObject()) {
                    return true;
                }

                JsonObject lastOverlayAdObject = JsonUtils.getJsonObject(styleElement.getAsJsonObject(), "last_overlay_ad");
                if (lastOverlayAdObject == null) {
                    return true;
                }

                return JsonUtils.getBoolean(lastOverlayAdObject, "play_area_clickable", true);
            }

            public static class GeneralConfig {
                @SerializedName("neg_feedback")
                private NegFeedbackConfig negFeedback;

                public NegFeedbackConfig getNegFeedback() {
                    return negFeedback;
                }

                /**
                 * Two int thresholds from the neg_feedback block; missing keys leave them at 0.
                 */
                public static class NegFeedbackConfig {
                    @SerializedName("close_times_threshold")
                    private int closeTimesThreshold;
                    @SerializedName("total_show_times")
                    private int totalShowTimes;

                    public int getCloseTimesThreshold() {
                        return closeTimesThreshold;
                    }

                    public int getTotalShowTimes() {
                        return totalShowTimes;
                    }

                }
            }
        }
    }
}
