/*
 * Keeps the media referrer channel and name in static fields backed by preferences. The getters
 * load lazily with "unknown" as the default, and the setters update both the field and the stored
 * value.
 */
package com.bo.hooked.common.util;

import android.text.TextUtils;

public class MediaReferrer {
    // referrer channel和name
    private static String channel;
    private static String name;

    /**
     * An empty field, including after setting an empty value, makes each call read preferences
     * again.
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = prefs.PrefsHelper.getInstance().getString(
                    "MEDIA_REFERRER_CHANNEL", "unknown");
        }
        return channel;
    }

    public static String getName() {
        if (TextUtils.isEmpty(name)) {
            name = prefs.PrefsHelper.getInstance().getString(
                    "MEDIA_REFERRER_NAME", "unknown");
        }
        return name;
    }

    public static void setChannel(String channel) {
        MediaReferrer.channel = channel;
        prefs.PrefsHelper.getInstance().putString(
                "MEDIA_REFERRER_CHANNEL", channel);
    }

    public static void setName(String name) {
        MediaReferrer.name = name;
        prefs.PrefsHelper.getInstance().putString(
                "MEDIA_REFERRER_NAME", name);
    }
}
