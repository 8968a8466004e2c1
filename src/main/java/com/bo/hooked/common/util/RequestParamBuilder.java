/*
 * Assembles request parameters, headers and bodies from app, device and provider data. buildParams
 * and buildCommonParams gather the shared fields as strings and as typed objects respectively.
 * buildSignedBody adds a hashed request id, serializes the map with Gson and passes it to
 * buildEncryptedBody. buildEncryptedBody encrypts the text using a signed token and the
 * server-clock time, then stamps the body with that same time. buildJsonBody is the plain path,
 * with no encryption and no request id.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.bo.hooked.common.framework.okhttp.TimestampRequestBody;
import com.bo.hooked.common.provider.ICommonProvider;
import com.google.gson.Gson;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import config.ApiConfig;
import app.AppContext;
import app.crypto.GcmCipher;
import com.fenreria.sdk.NetworkUtils;
import app.signature2.RequestSigner;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestParamBuilder {
    private static Gson gson = new Gson();

    public static Map<String, String> buildParams(String ht, String user_no, Map map) {
        // A TreeMap in natural String order keeps the keys sorted, so iteration and serialization
        // see them alphabetically; a null key would throw in compareTo.
        Map<String, String> sortMap = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });

        Context ctx = AppContext.getInstance().getContext();

        sortMap.put("dtu", AppInfoUtils.getChannelName(ctx));
        sortMap.put("version", "" + AppInfoUtils.getVersionCode(ctx));
        sortMap.put("versionName", "" + AppInfoUtils.getVersionName(ctx));
        sortMap.put("app", "BoHooked");
        sortMap.put("platform", "0");
        sortMap.put("deviceId", DeviceUtils.getUniqueIdentifier(ctx));
        sortMap.put("imei", DeviceUtils.getImei(ctx));
        sortMap.put("androidId", DeviceUtils.getAndroidId(ctx));
        sortMap.put("os-version", DeviceUtils.getOsVersion());
        sortMap.put("mobile-brand", DeviceUtils.getBrand());
        sortMap.put("mobile-model", DeviceUtils.getModel());
        sortMap.put("network", "" + NetworkUtils.getNetworkType(ctx));
        sortMap.put("isEmulator", EmulatorUtils.getEmulatorFlag());
        sortMap.put("mediaChannel", MediaReferrer.getChannel());
        sortMap.put("mediaName", MediaReferrer.getName());
        if (!TextUtils.isEmpty(ApiConfig.googleAdId)) {
            sortMap.put("g_adid", ApiConfig.googleAdId);
        }
        sortMap.put("ht", ht);
        sortMap.put("user_no", user_no);
        sortMap.put("noticeStatus", NotificationUtils.areNotificationsEnabled(ctx) ? "1" : "0");

        ICommonProvider provider = AppContext.getInstance().getCommonProvider();
        //gender
        String gender = provider.getGender();
        // Gender, region and currency are left out when empty, while language and sysLanguage are
        // always present and become "" through fillEmptyValues when null.
        if(!TextUtils.isEmpty(gender)){
            sortMap.put("gender", gender);
        }
        //language
        String language = provider.getChannel();
        sortMap.put("language", language);
        //sysLanguage
        String sysLanguage = provider.getSessionId();
        sortMap.put("sysLanguage", sysLanguage);
        //region
        String region = provider.getPhone();
        if(!TextUtils.isEmpty(region)){
            sortMap.put("region", region);
        }
        //currency
        String currency = provider.getNickname();
        if(!TextUtils.isEmpty(currency)){
            sortMap.put("currency", currency);
        }

        // Caller entries go in last, so they override any default key of the same name.
        sortMap.putAll(map);
        return fillEmptyValues(sortMap);
    }

    /**
     * Uses underscore keys (os_version, mobile_brand) where buildParams uses hyphens; null values
     * become "".
     */
    public static Map<String, String> buildDeviceHeaders() {
        Context ctx = AppContext.getInstance().getContext();
        Map<String, String> map = new HashMap<>();
        map.put("imei", DeviceUtils.getImei(ctx));
        map.put("androidId", DeviceUtils.getAndroidId(ctx));
        map.put("os_version", DeviceUtils.getOsVersion());
        map.put("mobile_brand", DeviceUtils.getBrand());
        map.put("mobile_model", DeviceUtils.getModel());
        map.put("referrer", ApiConfig.getReferrer());
        //sysLanguage
        String sysLanguage = AppContext.getInstance().getCommonProvider().getSessionId();
        map.put("sysLanguage", sysLanguage);

        return fillEmptyValues(map);
    }

    /**
     * Keeps values typed, so the version code and network type are serialized as returned rather
     * than as strings. Null values are dropped instead of blanked, and ht, user_no, imei and
     * androidId are not included.
     */
    public static Map<String, Object> buildCommonParams() {
        Map<String, Object> map = new HashMap<>();
        Context ctx = AppContext.getInstance().getContext();

        map.put("dtu", AppInfoUtils.getChannelName(ctx));
        map.put("version", AppInfoUtils.getVersionCode(ctx));
        map.put("versionName", AppInfoUtils.getVersionName(ctx));
        map.put("app", "BoHooked");
        map.put("platform", "0");
        map.put("network", NetworkUtils.getNetworkType(ctx));
        //language
        ICommonProvider provider = AppContext.getInstance().getCommonProvider();
        String language = provider.getChannel();
        map.put("language", language);

        map.put("deviceId", DeviceUtils.getUniqueIdentifier(ctx));
        map.put("noticeStatus", NotificationUtils.areNotificationsEnabled(ctx) ? "1" : "0");
        map.put("mediaChannel", MediaReferrer.getChannel());
        map.put("mediaName", MediaReferrer.getName());

        map.put("isEmulator", EmulatorUtils.getEmulatorFlag());
        if (!TextUtils.isEmpty(ApiConfig.googleAdId)) {
            map.put("g_adid", ApiConfig.googleAdId);
        }
        //region
        String region = provider.getPhone();
        if(!TextUtils.isEmpty(region)){
            map.put("region", region);
        }
        //currency
        String currency = provider.getNickname();
        if(!TextUtils.isEmpty(currency)){
            map.put("currency", currency);
        }
        removeNullValues(map);
        return map;
    }

    /**
     * Builds a minimal four-key map with no value normalization, so a null ht stays null.
     */
    public static Map<String, String> buildSimpleParams(String ht) {
        Context ctx = AppContext.getInstance().getContext();
        Map<String, String> map = new HashMap<>();
        map.put("dtu", AppInfoUtils.getChannelName(ctx));
        map.put("platform", "0");
        map.put("version", "" + AppInfoUtils.getVersionCode(ctx));
        map.put("ht", ht);
        return map;
    }

    /**
     * Even an empty body gets a p_requestId and goes through encryption.
     */
    public static RequestBody buildEmptyBody() {
        return buildSignedBody(new HashMap<String, Object>());
    }

    /**
     * Null values become "" and empty strings stay "". Replacing the value of an existing key is
     * not a structural change, so the keySet loop does not throw ConcurrentModificationException.
     */
    private static Map<String, String> fillEmptyValues(Map<String, String> data) {
        if (data != null && !data.isEmpty()) {
            for (String key : data.keySet()) {
                String value = data.get(key);
                if (TextUtils.isEmpty(value)) {
                    data.put(key, "");
                }
            }
        }

        return data;
    }

    /**
     * Deletes through the iterator, which avoids ConcurrentModificationException during the loop.
     * The map passed in is modified in place and also returned.
     */
    private static Map<String, ? extends Object> removeNullValues(Map<String, ? extends Object> map) {
        if (map != null && !map.isEmpty()) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = map.get(key);
                if (value == null) {
                    it.remove();
                }
            }
        }
        return map;
    }

    /**
     * Mixes the device id, the parameter text, the current millis and a random number in
     * 10000..19999 before hashing, so repeated identical parameters still hash from different
     * input.
     */
    private static String buildRequestId(String paramString) {
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceUtils.getUniqueIdentifier(AppContext.getInstance().getContext()))
                .append(paramString)
                .append(System.currentTimeMillis())
                .append(RandomStrings.randomInt(10000));
        return HashUtils.hash(sb.toString());
    }

    private static Gson getGson() {
        return gson;
    }

    public static RequestBody buildEncryptedBody(String data) {
        // The time is read once and used both as an encryption input and as the body timestamp, so
        // the two always match.
        long time = ServerClock.getInstance().getCurrentTime();
        // Null or empty data skips encryption.
        if (!TextUtils.isEmpty(data)) {
            try {
                data = GcmCipher.encrypt(data, RequestSigner.buildSignedToken(), RequestSigner.encodeLong(time));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        TimestampRequestBody body = TimestampRequestBody.createFromString(JSON, data);
        body.setTimestamp(time);
        return body;
    }

    public static RequestBody buildSignedBody(Map<String, ? extends Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // Null entries are removed from the caller's map itself. The copy below keeps p_requestId
        // out of the caller's map, and the id is derived from map.toString() before p_requestId is
        // added.
        map = removeNullValues(map);
        Map<String, Object> data = new HashMap<>();
        data.putAll(map);
        data.put("p_requestId", buildRequestId(map.toString()));
        return buildEncryptedBody(getGson().toJson(data));
    }

    /**
     * Serializes the map with JsonUtils as plain JSON, with no null removal, request id or
     * encryption.
     */
    public static RequestBody buildJsonBody(Map<String, ? extends Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(map));
    }
}
