/*
 * Static URL helpers for building domain keys and comparing URLs. getRootDomain and
 * getDomainSuffixes both produce dot-prefixed names like .example.com, so their results can key
 * the same maps. isSameUrl compares loosely: after percent-decoding it matches ref, query,
 * protocol, the path without one trailing slash, the effective port, and the host ignoring case.
 */
package com.fenreria.sdk;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * These are compile-time constant strings, so they are already set although declared below;
     * extractDomain steps past the labels in this set.
     */
    private static final Set<String> topLevelDomains = new HashSet<>(Arrays.asList(UrlUtils.COM, UrlUtils.ORG, UrlUtils.NET, UrlUtils.EDU, UrlUtils.GOV,
            UrlUtils.MIL, UrlUtils.AERO, UrlUtils.BIZ, UrlUtils.COOP, UrlUtils.INFO, UrlUtils.MUSEUM, UrlUtils.NAME, UrlUtils.PRO));

    private static Pattern ipPattern = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");


    public static String decodeUrl(String url) {
        try {
            // The one-argument decode uses the platform default charset and turns + into a space;
            // input it rejects, such as a bad percent escape, is returned unchanged.
            url = URLDecoder.decode(url);
        } catch (Exception e) {
        }
        return url;
    }


    private static String extractDomain(URI domain) {
        String host = domain.getHost();
        if (host == null) {
            return null;
        }
        // IP hosts come back as they are, with no leading dot.
        if (ipPattern.matcher(host).matches()) {
            return host;
        }

        String[] items = host.split("\\.");
        // A single-label host such as localhost becomes .localhost.
        if (items.length < 2) {
            return new StringBuilder().append(DOT).append(host).toString();
        }
        StringBuilder rootDomain = new StringBuilder();
        rootDomain.insert(0, items[items.length - 1]);
        rootDomain.insert(0, DOT);
        for (int i = items.length - 2; i >= 0; i--) {
            String part = items[i];
            rootDomain.insert(0, part);
            rootDomain.insert(0, DOT);
            boolean parentDomainFound = !topLevelDomains.contains(part);
            if (parentDomainFound) {
                return rootDomain.toString();
            }
        }
        // Reached only when every label left of the last is a listed top-level label, as in
        // com.net, so the whole host with a leading dot is used.
        return new StringBuilder().append(DOT).append(host).toString();
    }

    private static boolean isSameHost(URL url1, URL url2) {
        if (url1.getHost() != null && url2.getHost() != null) {
            // Host names compare ignoring case, and two null hosts count as the same.
            return url1.getHost().equalsIgnoreCase(url2.getHost());
        } else {
            return url1.getHost() == null && url2.getHost() == null;
        }
    }

    public static String stripQuery(String url) {
        if (url == null) {
            return url;
        }
        int n = url.indexOf("?");
        // Requires n > 0, so a string that begins with ? is returned whole.
        if (n > 0) {
            return url.substring(0, n);
        }
        return url;
    }

    public static String[] getDomainSuffixes(URL url) {
        String host = url.getHost();
        if (ipPattern.matcher(host).matches()) {
            return new String[]{host};
        }

        String[] items = host.split("\\.");
        List<String> suffixes = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (i == 0 && "www".equals(items[i])) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (int j = i; j < items.length; j++) {
                sb.append(".").append(items[j]);
            }
            suffixes.add(sb.toString());
        }
        return suffixes.toArray(new String[suffixes.size()]);
    }

    public static String stripTrailingSlash(String path) {
        if (path == null) {
            return path;
        }
        int index = path.lastIndexOf("/");
        // Removes one trailing slash only: /a/b/ becomes /a/b, and / becomes an empty string.
        if (index >= 0 && index == path.length() - 1) {
            path = path.substring(0, path.lastIndexOf("/"));
        }
        return path;
    }

    private static boolean equalsNullable(String a, String b) {
        // Because && binds tighter than ||, the last clause means both are null or empty, so null
        // and "" count as equal.
        return a == b || (a != null && a.equals(b)) || (a != null? a.length() : 0) == 0 && (b != null ? b
                .length() : 0) == 0;
    }

    private static boolean isSameLocation(URL url1, URL url2) {
        if ((url1.getProtocol() == url2.getProtocol() || (url1.getProtocol() != null &&
                url1.getProtocol().equalsIgnoreCase(url2.getProtocol())))) {
            String path1 = stripTrailingSlash(url1.getPath());
            String path2 = stripTrailingSlash(url2.getPath());
            if ((path1 == path2 || (path1 != null && path1.equals(path2)))) {
                int port1 = (url1.getPort() != -1)? url1.getPort() : url1.getDefaultPort();
                int port2 = (url2.getPort() != -1)? url2.getPort() : url2.getDefaultPort();
                if (port1 != port2) {
                    return false;
                }
                if (!isSameHost(url1, url2)) {
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    public static boolean isSameUrl(String url1, String url2) {
        // A fast path for identical strings, or both null or empty, before any parsing.
        if (equalsNullable(url1, url2)) {
            return true;
        }
        if (url1 == null || url2 == null) {
            return false;
        }
        URL u1;
        URL u2;
        try {
            // Both sides are decoded before parsing, so %41 and A compare alike.
            u1 = new URL(decodeUrl(url1));
            u2 = new URL(decodeUrl(url2));
        } catch (MalformedURLException e) {
            return false;
        }
        return equalsNullable(u1.getRef(), u2.getRef()) && equalsNullable(u1.getQuery(),
                u2.getQuery()) && isSameLocation(u1, u2);
    }

    public static String getOrigin(String url1) {
        try {
            URL u = new URL(url1);
            String host = u.getHost();
            if (host != null) {
                int end = url1.indexOf(SLASH, url1.indexOf(host) + host.length());
                if (end < 0) {
                    end = url1.length();
                }
                if (end >= 0 && end <= url1.length()) {
                    return url1.substring(0, end);
                }
            }
        } catch (MalformedURLException urlEx) {
            urlEx.printStackTrace();
        }
        return null;
    }

    public static String getRootDomain(String url) {
        if (url == null) {
            return null;
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }

        try {
            URI baseDomain = new URI(url);
            String rootDomain = extractDomain(baseDomain);
            return rootDomain;
        } catch (URISyntaxException e) {
            return null;
        }
    }


    /**
     * These labels fill topLevelDomains; DOT prefixes domain results, and SLASH marks where
     * getOrigin cuts.
     */
    static final String COM = "com";
    static final String ORG = "org";
    static final String NET = "net";
    static final String EDU = "edu";
    static final String GOV = "gov";
    static final String MIL = "mil";
    static final String AERO = "aero";
    static final String BIZ = "biz";
    static final String COOP = "coop";
    static final String INFO = "info";
    static final String MUSEUM = "museum";
    static final String NAME = "name";
    static final String PRO = "pro";
    static final String DOT = ".";
    static final String SLASH = "/";
}
