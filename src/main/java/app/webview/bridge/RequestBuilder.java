/*
 * Builds JSON request bodies for the SDK API. Null-valued entries are dropped, then a hashed
 * request id and a timestamp that follows the server clock when known are added. Also caches the
 * device language.
 */
package app.webview.bridge;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bo.hooked.common.util.HashUtils;
import com.bo.hooked.common.util.JsonUtils;
import com.solbemex.alumni.sdk.core.AlumniSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class RequestBuilder {

    public static String language = "";
    /**
     * Removes null-valued entries in place through the key iterator, so the caller's map changes
     * and must support removal.
     */
    public static Map<String, ? extends Object> removeNullValues(Map<String, ? extends Object> ori) {
        if (ori.isEmpty()) {
            return ori;
        }
        Iterator<String> it = ori.keySet().iterator();
        while (it.hasNext()) {
            if (ori.get(it.next()) == null) {
                it.remove();
            }
        }
        return ori;
    }

    public static RequestBody buildRequestBody(Map<String, ? extends Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        Map<String, ? extends Object> removedNull = removeNullValues(params);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.putAll(removedNull);
        String mapString = removedNull.toString();
        // The id mixes the unique device id, the parameter text, the current time and a random
        // 10000–19999, so equal parameters sent in the same millisecond usually still differ.
        String requestId = DeviceInfo.getUniqueId(AlumniSdk.getApplication()) + mapString + System.currentTimeMillis() + (new Random().nextInt(10000) + 10000);
        requestMap.put("p_requestId", HashUtils.hash(requestId));
        ServerTimeHolder timeHolder = ServerTimeHolder.Holder.INSTANCE;
        long timestamp;
        synchronized (timeHolder) {
            // Prefer the server clock advanced by the elapsed time since it was recorded
            if (timeHolder.serverTime > 0L) {
                // Example: server time 1,000,000 recorded at elapsed 5,000 and now elapsed 7,500
                // gives 1,002,500; elapsed realtime ignores changes to the device clock.
                long elapsed = SystemClock.elapsedRealtime() - timeHolder.elapsedRealtimeBase;
                timestamp = timeHolder.serverTime + elapsed;
            } else {
                timestamp = System.currentTimeMillis();
            }
        }
        requestMap.put("h_ts", timestamp);
        String s = JsonUtils.toJson(requestMap);
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), s);
    }

    /**
     * While no locale is available this returns the empty string and tries again on the next call.
     */
    public static String getLanguage() {
        if (TextUtils.isEmpty(language)) {
            Locale locale = DeviceInfo.getLocale();
            if (locale != null) {
                String language2 = locale.getLanguage();
                language = language2;
                return language2;
            }
        }
        return language;
    }
}
