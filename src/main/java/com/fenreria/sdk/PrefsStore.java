/*
 * Static helpers that read and write String and int values in one private SharedPreferences file,
 * which is opened again from the passed Context on each call. Writes use apply(), so later reads
 * see them at once while the disk write happens later. A missing key returns the caller's default.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.fenreria.sdk_preferences", Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
