/*
 * Process-wide singleton wrapping one static HostConfig; getDomain hands a URL to it and returns
 * the mapped host, or null when none applies.
 */
package ads;

public class ConfigCache {
    private static final HostConfig hostConfig = new HostConfig();

    public static ConfigCache getInstance() {
        return CacheHolder.instance;
    }

    public String getDomain(String url) {
        return hostConfig.getDomainForUrl(url);
    }

    private static class CacheHolder {
        private static final ConfigCache instance = new ConfigCache();
    }
    public HostConfig getHostConfig() {
        return hostConfig;
    }
}
