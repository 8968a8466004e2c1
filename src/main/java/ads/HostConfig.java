package ads;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

class HostConfig {
    /**
     * When domainMap is null, both lookups return null.
     */
    private Map<String, String> domainMap;

    /**
     * Host mapped to the "easylog" key.
     *
     * @return the host, or null if there is none or the switch is "0"
     */
    public String getEasylogHost() {
        if (domainMap == null) {
            return null;
        }
        // Only a switches value whose JSON text is exactly 0 disables mapping. A number 0 matches,
        // but the JSON string "0" prints with quotes and does not match.
        if (AppConfig.getInstance().switches != null && "0".equals(AppConfig.getInstance().switches.toString())) {
            return null;
        }
        String easyLogHost = domainMap.get("easylog");
        // A host needs a dot that is not its first character. For example, "a.b" passes, while
        // ".b" and "ab" do not.
        if (easyLogHost != null && easyLogHost.contains(".") && !easyLogHost.startsWith(".")) {
            return easyLogHost;
        } else {
            return null;
        }
    }

    /**
     * Host mapped to the host of the given url.
     *
     * @param url url
     * @return the mapped host, or null if there is none or the switch is "0"
     */
    public String getDomainForUrl(String url) {
        if (domainMap == null) {
            return null;
        }
        if (AppConfig.getInstance().switches != null && "0".equals(AppConfig.getInstance().switches.toString())) {
            return null;
        }
        String originalHost = null;
        // A malformed url leaves originalHost null and returns null below.
        try {
            URL u = new URL(url);
            originalHost = u.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (originalHost == null) {
            return null;
        }
        // The key is the exact host from URL.getHost, without port or scheme.
        String host = domainMap.get(originalHost);
        if (host != null && host.contains(".") && !host.startsWith(".")) {
            return host;
        } else {
            return null;
        }
    }
}
