/*
 * Holds one entry of the offline package list returned by the Api call, with plain getters and
 * setters over each field. Every field is a String, so values that look numeric, such as version,
 * arrive as text and any parsing is left to the code that reads them. A field whose key is absent
 * from the JSON stays null, and nothing here checks completeMd5 against a download or
 * completeBagUrl for form.
 */
package com.bo.hooked.browser.api.beans;

import com.bo.hooked.common.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * browser-module
 */
public class WebpackBean extends BaseBean {

    private String appId;
    private String completeBagUrl;
    private String completeMd5;
    private String host;
    private String id;
    private String path;
    private String platform;
    private String preload;
    private String type;
    private String version;
    /**
     * Gson reads and writes this field under the JSON key z_index rather than the Java name
     * zIndex; every other field uses its own name as its key.
     */
    @SerializedName("z_index")
    private String zIndex;

    public String getAppId() {
        return appId;
    }

    public String getCompleteBagUrl() {
        return completeBagUrl;
    }

    public String getCompleteMd5() {
        return completeMd5;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPreload() {
        return preload;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getZIndex() {
        return zIndex;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCompleteBagUrl(String completeBagUrl) {
        this.completeBagUrl = completeBagUrl;
    }

    public void setCompleteMd5(String completeMd5) {
        this.completeMd5 = completeMd5;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPreload(String preload) {
        this.preload = preload;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setZIndex(String zIndex) {
        this.zIndex = zIndex;
    }
}
