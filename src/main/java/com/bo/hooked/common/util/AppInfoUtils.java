/*
 * Reads app identity data: a channel name cached in a static field and in preferences, the
 * installed non-system apps, and this package's name and version from the package manager. The
 * channel lookup tries memory, then the stored preference, then the channel reader, then a fixed
 * default. The other methods query the platform on each call.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bo.hooked.common.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import channel.ChannelInfo;
import channel.ChannelReader;
import prefs.PrefsHelper;

public class AppInfoUtils {

    /**
     * Holds the last channel read from preferences; an empty value means the next call looks it up
     * again.
     */
    private static String channelName;

    public static String getChannelName(Context context) {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        PrefsHelper h = prefs.PrefsHelper.getInstance();
        String cn = h.getString("ChannelName", "");
        // Stored even when empty, so a missing preference leaves the cache empty and each later
        // call repeats the lookup.
        channelName = cn;
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        // Reached only when no channel is stored. A found channel is written to preferences, so
        // later calls find it there, but the static field is not set here.
        ChannelInfo channel = ChannelReader.getChannelInfo(context);
        if (channel != null) {
            cn = channel.getChannel();
            h.putString("ChannelName", cn);
            return cn;
        }
        // Only reached when the reader returns null; cn is still empty here, so the result is
        // "GooglePlay".
        if (TextUtils.isEmpty(cn)) {
            cn = "GooglePlay";
        }
        return cn;
    }

    public static List<AppInfo> getNonSystemApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

        List<AppInfo> apps = new ArrayList<AppInfo>();

        for(PackageInfo info : packageInfos) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Keeps only packages whose flags lack the system bit.
            if((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                String label = appInfo.loadLabel(packageManager).toString();
                String packageName = info.packageName;
                AppInfo data = new AppInfo(label, packageName);
                apps.add(data);
            }
        }

        return apps;
    }

    /**
     * Falls back to the fixed package name when the context is null or reports an empty name.
     */
    public static String getPackageName(Context context) {
        if (context != null) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                return packageName;
            }
        }
        return "com.bo.hooked";
    }

    /**
     * Returns 0 for a null context or when the package lookup throws.
     */
    public static int getVersionCode(Context context) {
        if( context == null ) return 0;

        PackageManager packageManager = context.getPackageManager();

        int code = 0;
        try {
            PackageInfo info =  packageManager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * The context must not be null; null is returned when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();

        String versionName = null;
        try {
            PackageInfo info =  packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
