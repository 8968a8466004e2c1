/*
 * Describes a set of cached files: one HTML entry plus a resource list, each an AssetConfig tying
 * a url to a path with two timestamps. Entries are found by url with a null-safe comparison, and
 * putResource, updateResource and addResource change the list in place, creating it on first use.
 * merge builds a new config from this one and an older one, pairing resources by url. isValid
 * checks that every present entry has a path. lastModified is transient, so Gson skips it, and
 * equals and hashCode ignore it.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineConfig {
    @SerializedName("html")
    private AssetConfig html;
    @SerializedName("html_url")
    private String htmlUrl;
    private transient long lastModified;
    @SerializedName("resources")
    private List<AssetConfig> resources;

    /**
     * url is the match key for every lookup in the outer class; path, responseTime and updateTime
     * are the values that get set or merged.
     */
    public static class AssetConfig {
        @SerializedName("path")
        private String path;
        @SerializedName("response_time")
        private long responseTime;
        @SerializedName("update_time")
        private long updateTime;
        @SerializedName("url")
        private String url;

        /**
         * Keeps equals symmetric with subclasses, since both sides must accept each other before
         * any field is compared.
         */
        protected boolean canEqual(Object obj) {
            return obj instanceof AssetConfig;
        }

        /**
         * Returns a new object and leaves both inputs unchanged. url and path always come from
         * this. responseTime comes from the argument when positive, else from this. updateTime
         * comes from this when positive, else from the argument, or stays 0 if the argument is
         * null. Example: this {50, 70} with argument {100, 200} gives {100, 70}.
         */
        public AssetConfig mergeWith(AssetConfig newConfig) {
            AssetConfig config = new AssetConfig();
            config.setUrl(this.url);
            config.setPath(this.path);
            config.setResponseTime((newConfig == null || newConfig.getResponseTime() <= 0) ? this.responseTime : newConfig.getResponseTime());
            if (this.updateTime > 0) {
                config.setUpdateTime(this.updateTime);
            } else if (newConfig != null) {
                config.setUpdateTime(newConfig.getUpdateTime());
            }
            return config;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof AssetConfig)) {
                return false;
            }
            AssetConfig other = (AssetConfig) o;
            if (!other.canEqual(this)) {
                return false;
            }
            String this$url = getUrl();
            String other$url = other.getUrl();
            if (this$url != null ? !this$url.equals(other$url) : other$url != null) {
                return false;
            }
            String this$path = getPath();
            String other$path = other.getPath();
            if (this$path != null ? !this$path.equals(other$path) : other$path != null) {
                return false;
            }
            if (getResponseTime() != other.getResponseTime()) {
                return false;
            }
            return getUpdateTime() == other.getUpdateTime();
        }

        @Override
        public int hashCode() {
            String $url = getUrl();
            int result = (($url == null ? 43 : $url.hashCode()) + 59) * 59;
            String $path = getPath();
            int result2 = result + ($path != null ? $path.hashCode() : 43);
            long $responseTime = getResponseTime();
            int result3 = (result2 * 59) + ((int) ($responseTime ^ ($responseTime >>> 32)));
            long $updateTime = getUpdateTime();
            return (result3 * 59) + ((int) ($updateTime ^ ($updateTime >>> 32)));
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return this.path;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getResponseTime() {
            return this.responseTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public long getUpdateTime() {
            return this.updateTime;
        }

        public String toString() {
            return "OfflineConfig.AssetConfig(url=" + getUrl() + ", path=" + getPath() + ", responseTime=" + getResponseTime() + ", updateTime=" + getUpdateTime() + ")";
        }
    }

    /**
     * Takes htmlUrl, html and resources from this, pulling times from old through mergeWith; both
     * this.html and old must be non-null, as both are dereferenced. A resource with no url match
     * in old is merged with null and keeps its own times. A null list stays null, and lastModified
     * is not copied, so the result has 0.
     */
    public OfflineConfig merge(OfflineConfig old) {
        OfflineConfig config = new OfflineConfig();
        config.setHtmlUrl(this.htmlUrl);
        config.setHtml(this.html.mergeWith(old.getHtml()));
        if (this.resources != null) {
            List<AssetConfig> resources = new ArrayList<>();
            for (AssetConfig item : this.resources) {
                resources.add(item.mergeWith(old.findResource(item.getUrl())));
            }
            config.setResources(resources);
        }
        return config;
    }

    /**
     * Returns the first matching entry itself, not a copy, so changes to it show in this config. A
     * null url matches an entry whose url is null, and a missing list or no match gives null.
     */
    public AssetConfig findResource(String url) {
        List<AssetConfig> list = this.resources;
        if (list == null) {
            return null;
        }
        for (AssetConfig item : list) {
            if (TextUtils.equals(item.getUrl(), url)) {
                return item;
            }
        }
        return null;
    }

    /**
     * An existing entry gets the new path and updateTime, but its responseTime is set only while
     * still 0, so the first time is kept: responseTime 100 with modified 300 ends as 100 and 300.
     * Without a match, a new entry is appended with both times set to modified.
     */
    public void putResource(String url, String path, long modified) {
        List<AssetConfig> list = this.resources;
        if (list != null) {
            Iterator<AssetConfig> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AssetConfig item = it.next();
                if (TextUtils.equals(item.getUrl(), url)) {
                    item.setPath(path);
                    if (item.getResponseTime() == 0) {
                        item.setResponseTime(modified);
                    }
                    item.setUpdateTime(modified);
                    // Stops at the first match, so later entries with the same url are left as
                    // they were.
                    return;
                }
            }
        } else {
            this.resources = new ArrayList();
        }
        AssetConfig ac = new AssetConfig();
        ac.setUrl(url);
        ac.setPath(path);
        ac.setResponseTime(modified);
        ac.setUpdateTime(modified);
        this.resources.add(ac);
    }

    /**
     * Like putResource, but copies path and both times from assetConfig, overwriting responseTime
     * too. The stored url is the argument, not assetConfig's own, and assetConfig must be
     * non-null.
     */
    public void updateResource(String url, AssetConfig assetConfig) {
        AssetConfig find;
        List<AssetConfig> list = this.resources;
        if (list != null) {
            Iterator<AssetConfig> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    find = null;
                    break;
                } else {
                    find = it.next();
                    if (TextUtils.equals(find.getUrl(), url)) {
                        break;
                    }
                }
            }
            if (find != null) {
                find.setPath(assetConfig.getPath());
                find.setResponseTime(assetConfig.getResponseTime());
                find.setUpdateTime(assetConfig.getUpdateTime());
                return;
            }
        } else {
            this.resources = new ArrayList();
        }
        AssetConfig ac = new AssetConfig();
        ac.setUrl(url);
        ac.setPath(assetConfig.getPath());
        ac.setResponseTime(assetConfig.getResponseTime());
        ac.setUpdateTime(assetConfig.getUpdateTime());
        this.resources.add(ac);
    }

    /**
     * Returns false when the html entry exists with an empty or null path, or when any non-null
     * resource has one. A missing html entry, a null list and null elements all pass, and htmlUrl
     * is not checked.
     */
    public boolean isValid() {
        AssetConfig assetConfig = this.html;
        if (assetConfig != null && TextUtils.isEmpty(assetConfig.getPath())) {
            return false;
        }
        List<AssetConfig> list = this.resources;
        if (list != null) {
            for (AssetConfig resource : list) {
                if (resource != null && TextUtils.isEmpty(resource.getPath())) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Appends without checking for an existing url, so duplicates are possible and findResource
     * returns the earlier one.
     */
    public void addResource(AssetConfig resource) {
        if (this.resources == null) {
            this.resources = new ArrayList();
        }
        this.resources.add(resource);
    }

    protected boolean canEqual(Object obj) {
        return obj instanceof OfflineConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OfflineConfig)) {
            return false;
        }
        OfflineConfig other = (OfflineConfig) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String this$htmlUrl = getHtmlUrl();
        String other$htmlUrl = other.getHtmlUrl();
        if (this$htmlUrl != null ? !this$htmlUrl.equals(other$htmlUrl) : other$htmlUrl != null) {
            return false;
        }
        AssetConfig this$html = getHtml();
        AssetConfig other$html = other.getHtml();
        if (this$html != null ? !this$html.equals(other$html) : other$html != null) {
            return false;
        }
        List<AssetConfig> this$resources = getResources();
        List<AssetConfig> other$resources = other.getResources();
        // List.equals compares element by element, so the same resources in a different order make
        // the configs unequal.
        if (this$resources != null ? !this$resources.equals(other$resources) : other$resources != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        String $htmlUrl = getHtmlUrl();
        int result = (($htmlUrl == null ? 43 : $htmlUrl.hashCode()) + 59) * 59;
        AssetConfig $html = getHtml();
        int result2 = result + ($html == null ? 43 : $html.hashCode());
        List<AssetConfig> $resources = getResources();
        return (result2 * 59) + ($resources != null ? $resources.hashCode() : 43);
    }

    public String getHtmlUrl() {
        return this.htmlUrl;
    }

    public AssetConfig getHtml() {
        return this.html;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void setHtml(AssetConfig html) {
        this.html = html;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public List<AssetConfig> getResources() {
        return this.resources;
    }

    public void setResources(List<AssetConfig> resources) {
        this.resources = resources;
    }

    public String toString() {
        return "OfflineConfig(htmlUrl=" + getHtmlUrl() + ", html=" + getHtml() + ", resources=" + getResources() + ", lastModified=" + getLastModified() + ")";
    }
}
