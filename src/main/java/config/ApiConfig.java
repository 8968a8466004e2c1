/*
 * getBaseUrl reads the system property on each call and makes sure it ends with a slash. The
 * static URLs are built once when the class loads, so a property set later changes getBaseUrl and
 * getWebpackDir but not them.
 */
package config;

/**
 * Addresses of the backend and the H5 pages, all derived from one base URL: the system property
 * hooked.api.base (http://127.0.0.1:8080/ when unset); plus the referrer and advertising id sent
 * with requests.
 */
public class ApiConfig {

    public static final String BASE_URL_PROPERTY = "hooked.api.base";

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Each page URL is this prefix plus a path; for example, academyUrl is the base followed by
     * h5/academy/index.html.
     */
    public static final String H5_BASE_URL = getBaseUrl() + "h5/";

    /**
     * The notice file of a language is NOTICE_BASE_URL + language + "/notice.json".
     */
    public static final String NOTICE_BASE_URL = getBaseUrl() + "notice/";

    public static final String academyUrl = H5_BASE_URL + "academy/index.html";

    public static final String airdropUrl = H5_BASE_URL + "airdrop/index.html";

    public static final String inviteUrl = H5_BASE_URL + "invite/index.html";

    public static final String todoMoonUrl = H5_BASE_URL + "todamoon/index.html";

    public static final String termsUrl = H5_BASE_URL + "terms/index.html";

    public static final String privacyUrl = H5_BASE_URL + "privacy/index.html";

    private static final String walletUrl = H5_BASE_URL + "wallet/index.html";

    /**
     * Google advertising id, set once AppLovin has read it; empty until then.
     */
    public static volatile String googleAdId;

    /**
     * Read and written only through getReferrer and setReferrer, and null until set.
     */
    private static volatile String referrer;

    public static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        // An unset property and an empty one both fall back to the default.
        if (baseUrl == null || baseUrl.isEmpty()) {
            return DEFAULT_BASE_URL;
        }
        // A value without a trailing slash gets one, so appending paths such as h5/ never runs two
        // segments together.
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static String getWalletUrl() {
        return walletUrl;
    }

    /**
     * The site the offline web packages serve pages of (its scheme and authority): the h5 pages' host.
     */
    public static String getWebpackDir() {
        return getBaseUrl();
    }

    public static String getReferrer() {
        return referrer;
    }

    public static void setReferrer(String referrer) {
        ApiConfig.referrer = referrer;
    }
}
