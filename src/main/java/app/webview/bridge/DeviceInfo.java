/*
 * Collects device identifiers and properties, caching each one in a volatile static field. IMEI,
 * Android ID and subscriber ID are looked up in three tiers: the in-memory field, then a
 * Base64-encoded preference read through readPref, then the system API. A system result is written
 * back with writePref, and the *Requested flags block repeated system queries after the first one
 * in the process. getUniqueId persists an identifier built from the Android ID, falling back to a
 * stored random UUID.
 */
package app.webview.bridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public final class DeviceInfo {
    /**
     * An empty value means not loaded yet, so an empty result sends the getters back to the
     * preferences on later calls.
     */
    public static volatile String imei = "";
    public static volatile String androidId = "";
    public static volatile String subscriberId = "";
    public static volatile String brand = "";
    public static volatile String model = "";
    public static volatile String osVersion = "";
    /**
     * Set once the system API has been queried, so an empty or failed lookup is not repeated for
     * the life of the process.
     */
    public static volatile boolean imeiRequested = false;
    public static volatile boolean androidIdRequested = false;
    public static volatile boolean subscriberIdRequested = false;

    static {
        Collections.synchronizedList(new ArrayList<>());
        Collections.synchronizedList(new ArrayList<>());
    }

    // Values are stored Base64-encoded in the shared preferences
    public static String readPref(String key) {
        // A missing key reads as the empty string and is returned without decoding; flag 2 is
        // Base64.NO_WRAP, matching writePref.
        AppPreferences preferences = PreferenceStore.Holder.INSTANCE.preferences;
        String str = preferences.sharedPreferences.getString(key, "");
        if (!TextUtils.isEmpty(str)) {
            str = new String(Base64.decode(str, 2));
        }
        String.format(Locale.getDefault(), "read(%s : %s)", key, str);
        return str;
    }

    /**
     * Null or empty values are not stored, so any earlier stored value stays in place.
     */
    public static void writePref(String key, String value) {
        String.format(Locale.getDefault(), "write(%s : %s)", key, value);
        if (!TextUtils.isEmpty(value)) {
            String str = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
            PreferenceStore.Holder.INSTANCE.preferences.putValue(key, str);
        }
    }

    /**
     * Order of choice: stored UNIQUESTR, then the Android ID, then a stored or newly generated
     * UUID. The choice is saved under UNIQUESTR so later calls return the same value, and these
     * keys are stored without Base64.
     */
    public static String getUniqueId(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.Holder.INSTANCE;
        String string = preferenceStore.preferences.sharedPreferences.getString("UNIQUESTR", "");
        if (TextUtils.isEmpty(string)) {
            if (TextUtils.isEmpty(string)) {
                string = getAndroidId(context);
            }
            if (TextUtils.isEmpty(string)) {
                string = preferenceStore.preferences.sharedPreferences.getString("uuid", "");
                if (TextUtils.isEmpty(string)) {
                    string = UUID.randomUUID().toString();
                    preferenceStore.preferences.putValue("uuid", string);
                }
            }
            preferenceStore.preferences.putValue("UNIQUESTR", string);
        }
        return string;
    }

    /**
     * API 29 and above always returns an empty string. The system query needs READ_PHONE_STATE and
     * API 26 or higher, so below API 26 only a stored value can be returned.
     */
    public static String getImei(Context context) {
        String str;
        // This class lock also guards getAndroidId and the static synchronized getSubscriberId, so
        // the check-then-set on the cached fields never interleaves.
        synchronized (DeviceInfo.class) {
            if (Build.VERSION.SDK_INT < 29) {
                if (TextUtils.isEmpty(imei)) {
                    str = readPref("safe_info1");
                    if (!TextUtils.isEmpty(str)) {
                        imei = str;
                    } else {
                        if (!imeiRequested && context != null) {
                            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            if (manager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                                    && Build.VERSION.SDK_INT >= 26) {
                                imei = manager.getImei();
                                imeiRequested = true;
                                writePref("safe_info1", imei);
                            }
                        }
                        if (TextUtils.isEmpty(imei)) {
                            str = "";
                        } else {
                            str = imei;
                        }
                    }
                } else {
                    str = imei;
                }
            } else {
                str = "";
            }
        }
        return str;
    }

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        return brand;
    }

    /**
     * Uses the same three tiers as getImei, but with no API-level or permission check; the value
     * is stored under safe_info2.
     */
    public static String getAndroidId(Context context) {
        String str;
        synchronized (DeviceInfo.class) {
            if (TextUtils.isEmpty(androidId)) {
                str = readPref("safe_info2");
                if (!TextUtils.isEmpty(str)) {
                    androidId = str;
                } else {
                    if (!androidIdRequested && context != null) {
                        synchronized (DeviceInfo.class) {
                            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            androidIdRequested = true;
                            writePref("safe_info2", androidId);
                        }
                    }
                    if (TextUtils.isEmpty(androidId)) {
                        str = "";
                    } else {
                        str = androidId;
                    }
                }
            } else {
                str = androidId;
            }
        }
        return str;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    /**
     * From API 24 this takes the first entry of the user's locale list, otherwise the JVM default.
     * Any exception yields null, which getLanguage treats as unknown.
     */
    public static Locale getLocale() {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                return LocaleList.getDefault().get(0);
            }
            return Locale.getDefault();
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    /**
     * Returns empty on API 29 and above. Otherwise it follows the getImei order under key
     * safe_info4, with a READ_PHONE_STATE check but no minimum API level.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getSubscriberId(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (!TextUtils.isEmpty(subscriberId)) {
            return subscriberId;
        }
        String str = readPref("safe_info4");
        if (!TextUtils.isEmpty(str)) {
            subscriberId = str;
        } else {
            if (!subscriberIdRequested && context != null) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    subscriberId = manager.getSubscriberId();
                    subscriberIdRequested = true;
                    writePref("safe_info4", subscriberId);
                }
            }
            if (TextUtils.isEmpty(subscriberId)) {
                return "";
            }
        }
        return subscriberId;
    }
}
