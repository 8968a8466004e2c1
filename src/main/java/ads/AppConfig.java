package ads;

import com.fenreria.sdk.AdConfig;
import com.google.gson.JsonElement;

/**
 * Process-wide settings held in public, unsynchronized fields. switches is read by its JSON text:
 * 0 disables host mapping and "1" enables the custom user id warning.
 */
public final class AppConfig {
    private static final class AppConfigHolder {
        private static final AppConfig instance = new AppConfig();
    }
    /**
     * The holder class creates the instance on the first call.
     */
    public static AppConfig getInstance() {
        return AppConfigHolder.instance;
    }
    /**
     * app id
     */
    public String appId;
    /**
     * app secret
     */
    public String appSecret;

    /**
     * Country code
     */
    public String region;

    /**
     * device user agent
     */
    public String userAgent;

    /**
     * app pkg name
     */
    public String packageName;

    /**
     * 跟踪接口配置
     */
    public AdConfig.FeatureConfig trackSettings;

    /**
     * 广告配置、样式及尺寸
     */
    public AdConfig.StyleWids adSettings;

    /**
     * 请求重试次数
     */
    public int retryCount;

    /**
     * 开关
     */
    public JsonElement switches;

    /**
     * Google advertising id, empty when it could not be read.
     */
    public String gaid;

    public String version;

    public String platform;

    public JsonElement publisherFlag;

    public int interstitialSkipTime;

    /**
     * Base URL of the ad server's query and tracking calls, as the loaded config gives it.
     */
    public String apiHost;

}
