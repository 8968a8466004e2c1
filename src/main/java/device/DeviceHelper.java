/*
 * Returns the String that AppSignature gives as the app's SHA-1 signature, encoded to bytes as
 * UTF-8 text.
 */
package device;

import android.content.Context;

import com.bo.hooked.common.util.AppSignature;

import java.nio.charset.StandardCharsets;

/** Device-side key material for signing tap submissions: the app's signing-certificate SHA-1 fingerprint. */
public class DeviceHelper {
    public static byte[] getSignKey(Context context) {
        return AppSignature.getAppSignatureSha1(context).getBytes(StandardCharsets.UTF_8);
    }
}
