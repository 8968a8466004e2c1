/*
 * Reads device identifiers and build details and caches them at up to three levels. Each
 * identifier getter tries a volatile in-memory field first, then a Base64 copy kept in PrefsHelper
 * under its own key through readPref and writePref, and only then asks the system, at most once
 * per process by way of a fetched flag. getStoredUniqueId builds a per-install id from a stored
 * value, the Android ID or a random UUID and keeps it in preferences. The identifier getters that
 * touch shared fields all lock on the DeviceUtils class.
 */
package com.bo.hooked.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import prefs.PrefsHelper;

/**
 * 获取设备信息工具类
 */

public class DeviceUtils {
    /**
     * In-memory caches where empty means not yet known, which sends the getters on to preferences
     * and then to the system.
     */
    private static volatile String imei = "";
    private static volatile String androidId = "";

    private static volatile String imsi = "";

    private static volatile String brand = "";
    private static volatile String model = "";

    private static volatile String osVersion = "";

    private static volatile List<PackageInfo> packageInfos = Collections.synchronizedList(new ArrayList<>());
    private static volatile List<ApplicationInfo> applicationInfos = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set only after a system query has actually run, so a value that came back empty isn't asked
     * for again in this process; the flags themselves aren't persisted.
     */
    private static volatile boolean imeiFetched = false;
    private static volatile boolean androidIdFetched = false;
    private static volatile boolean imsiFetched = false;

    private static volatile boolean packageInfosLoaded = false;
    private static volatile boolean applicationInfosLoaded = false;
    private static volatile boolean serialFetched = false;

    /**
     * 获取设备识别的标识
     *
     * @param context 上下文
     * @return 唯一标识
     */
    public static String getAndroidId(Context context) {
        // Order: memory, then preference "safe_info2", then one system query whose result is
        // stored encoded. Without a context nothing is queried and "" comes back. An empty result
        // is returned as "" and isn't stored, because writePref skips empty values.
        synchronized (DeviceUtils.class) {
            if (TextUtils.isEmpty(androidId)) {
                String preAndroidId = readPref("safe_info2");
                if (!TextUtils.isEmpty(preAndroidId)) {
                    androidId = preAndroidId;
                    return androidId;
                }
                if (!androidIdFetched && context != null) {
                    synchronized (DeviceUtils.class) {
                        androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        androidIdFetched = true;
                        writePref("safe_info2", androidId);
                    }
                }
                return TextUtils.isEmpty(androidId) ? "" : androidId;
            } else {
                return androidId;
            }
        }
    }

    /**
     * 获取设备安装的唯一标识
     *
     * @param context 上下文
     * @return 唯一标识
     */
    public static String getUniqueIdentifier(Context context) {
        // Same result as getStoredUniqueId; once stored, the id isn't recomputed.
        return getStoredUniqueId(context);
    }

    public static String readPref(String name) {
        String value = PrefsHelper.getInstance().getString(name);
        String preIMEI;
        // A missing or empty preference gives ""; otherwise the value is Base64-decoded with
        // NO_WRAP, matching writePref, and turned into a string with the platform default charset.
        if (!TextUtils.isEmpty(value)) {
            byte[] decode = Base64.decode(value, Base64.NO_WRAP);
            preIMEI = new String(decode);
        } else {
            preIMEI = "";
        }
        String.format(Locale.getDefault(), "read(%s : %s)", name, preIMEI);
        return preIMEI;
    }


    /**
     * 获取设备的IMEI，注意android 10官方屏蔽此设备号，返回 空串
     *
     * @param context 依赖的上下文
     * @return IMEI
     */
    public static String getDeviceImei(Context context) {
        return getImei(context);
    }

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        return brand;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }


    public synchronized static String getImei(Context context) {
        // From Android 10 on, "" is returned before memory or preferences are consulted, so even a
        // stored IMEI is never returned there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String preIMEI = readPref("safe_info1");
        if (!TextUtils.isEmpty(preIMEI)) {
            imei = preIMEI;
            return imei;
        }
        // Without a context nothing is queried and imeiFetched stays false, so a later call that
        // has a context can still try.
        if (!imeiFetched && context != null) {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Needs READ_PHONE_STATE and API 26 or later, where TelephonyManager.getImei
                // exists; if either check fails the flag stays unset, so the permission can be
                // granted later and the next call will fetch it.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                    imeiFetched = true;
                    writePref("safe_info1", imei);
                }
            }
        }
        return TextUtils.isEmpty(imei) ? "" : imei;
    }


    @SuppressLint("HardwareIds")
    public synchronized static String getImsi(Context context) {
        // Same flow as getImei, under key "safe_info4", except that getSubscriberId needs no API
        // 26 check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        String preIMSI = readPref("safe_info4");
        if (!TextUtils.isEmpty(preIMSI)) {
            imsi = preIMSI;
            return imsi;
        }
        if (!imsiFetched && context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    imsi = telephonyManager.getSubscriberId();
                    imsiFetched = true;
                    writePref("safe_info4", imsi);
                }
            }
        }
        return TextUtils.isEmpty(imsi) ? "" : imsi;
    }

    /**
     * 获取Android版本号，如：Android 4.4、Android 5.0、Android 6.0 ...
     *
     * @return Andoid 版本
     */
    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    public static String getOrCreateUuid() {
        // Stored as plain text under "uuid", unlike the Base64-encoded identifiers; a new one is
        // generated only while that key is empty.
        String uuid = PrefsHelper.getInstance().getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsHelper.getInstance().putString("uuid", uuid);
        }
        return uuid;
    }

    /**
     * 获取跟应用实例绑定的唯一识别字符串
     *
     * @param context 上下文
     * @return 唯一标识
     */
    public static synchronized String getStoredUniqueId(Context context) {
        // A stored "UNIQUESTR" always wins, even if the Android ID changes later. The order is
        // stored value, then Android ID, then UUID, so the result is never empty. Callers at launch come from
        // several threads: one at a time, so they all get the id that is stored.
        String codesig = PrefsHelper.getInstance().getString("UNIQUESTR");
        if (!TextUtils.isEmpty(codesig)) {
            return codesig;
        }
        if (TextUtils.isEmpty(codesig)) {
            codesig = getAndroidId(context);
        }
        // 如果android id 获取失败，使用uuid
        if (TextUtils.isEmpty(codesig)) {
            codesig = getOrCreateUuid();
        }
        // Written unencoded under "UNIQUESTR", unlike the keys that go through writePref.
        PrefsHelper.getInstance().putString("UNIQUESTR", codesig);
        return codesig;
    }

    public static void writePref(String key, String value) {
        String.format(Locale.getDefault(), "write(%s : %s)", key, value);
        // Empty or null values are skipped, so a failed lookup leaves any earlier stored value in
        // place; stored bytes use the platform default charset.
        if (!TextUtils.isEmpty(value)) {
            String replacement = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
            PrefsHelper.getInstance().putString(key, replacement);
        }
    }
}
