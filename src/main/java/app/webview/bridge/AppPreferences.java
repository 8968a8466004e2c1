/*
 * Wraps the private "ha_sdk_prefs" preferences file, with writers for string values and for the
 * last login time.
 */
package app.webview.bridge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences file.
 */
public final class AppPreferences {
    public final SharedPreferences sharedPreferences;

    public AppPreferences(Context context) {
        this.sharedPreferences = context.getSharedPreferences("ha_sdk_prefs", Context.MODE_PRIVATE);
    }

    public void putValue(String key, String value) {
        // apply writes to disk in the background, while the new value is visible in memory at
        // once.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void setLastLoginTime(long time) {
        sharedPreferences.edit().putLong("HA_LAST_LOGIN_TIME", time).apply();
    }
}
