/*
 * Keeps permission bitmasks per domain and answers whether a URL holds a given permission. Masks
 * are stored under dotted domain suffixes such as .example.com. A lookup walks the URL's host from
 * its most specific suffix to its least specific one, merges both maps at each step, and takes the
 * first positive mask. addPermission reads the current mask this way and writes the widened mask
 * back under the URL's root domain.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class UrlPermissionManager {

    /**
     * Keys are dotted suffixes in the form UrlUtils produces, so they line up with
     * getDomainSuffixes.
     */
    private final Map<String, Long> permissionMap = new HashMap<>();
    private final Hashtable<String, Long> syncPermissionMap = new Hashtable<>();

    private UrlPermissionManager() {
    }

    private static UrlPermissionManager instance;

    /**
     * The instance is created lazily on first call, and every caller shares the same maps.
     */
    public static UrlPermissionManager getInstance() {
        if (instance == null) {
            instance = new UrlPermissionManager();
        }
        return instance;
    }

    public void putPermission(String rootDomain, long p) {
        permissionMap.put(rootDomain, p);
        Objects.toString(permissionMap);
    }

    public long getPermission(String url) {
        String[] domains = null;
        try {
            domains = UrlUtils.getDomainSuffixes(new URL(url));

            // 子域名 尽可能 "继承" 父级域名的权限
            for (String domain : domains) {

                // For a.example.com the suffixes tried are .a.example.com, .example.com and .com,
                // so a mask on .example.com applies only if .a.example.com has no positive mask; a
                // mask with the sign bit set is negative and is skipped.
                long p = 0;
                if (syncPermissionMap.containsKey(domain)) {
                    p = syncPermissionMap.get(domain);
                }
                if (permissionMap.containsKey(domain)) {
                    p = p | permissionMap.get(domain);
                }
                if (p > 0) {
                    return p;
                }
            }
        } catch (MalformedURLException e) {
            // A malformed URL falls through to 0, meaning no permission.
            e.printStackTrace();
        }

        Arrays.toString(domains);
        return 0;
    }

    /**
     * 非本地服务不需要权限
     */
    public boolean checkLocalPermission(long permission, String url) {

        // 本地服务需要额外检查
        if (url.startsWith("xblocal")) {
            // Only URLs starting with xblocal reach these checks; they pass when BitMaskUtils
            // reports full permission or the 2L flag, and fail otherwise, including when only 1L
            // is set.
            if (BitMaskUtils.isFullPermission(permission)) {
                return true;
            }
            if (BitMaskUtils.checkPermission(permission, 2L)) {
                return true;
            }

            if (BitMaskUtils.checkPermission(permission, 1L)) {
                return false;
            }
            return false;
        }

        return true;
    }

    public boolean hasVisitPermission(String url, long permission) {
        long realPermission = UrlPermissionManager.getInstance().getPermission(url);
        // The actual mask comes from getPermission, so bits inherited from a parent domain count.
        boolean flag = BitMaskUtils.checkPermission(realPermission, permission);
        String msg = String.format(Locale.ENGLISH, "hasVisitPermission, url: %s, permission: %d, webLevel: %d, result: %s", url, permission, realPermission, flag);
        return flag;
    }

    public void addPermission(String url, long permissionGroup) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The current mask may come from a parent suffix, and OR-ing keeps those bits: an existing
        // 4 on .example.com plus group 1 gives 5.
        long p2 = getPermission(url);

        // 白名单可增量
        long finalPermission = permissionGroup | p2;

        String rootDomain = UrlUtils.getRootDomain(url);
        // Non-http(s) URLs and hosts the URI parser rejects have no root domain, so nothing is
        // stored for them.
        if (rootDomain == null) {
            return;
        }
        putPermission(rootDomain, finalPermission);
    }

}
