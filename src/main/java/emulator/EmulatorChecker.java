/*
 * isEmulator returns true as soon as one Build field matches a known emulator marker by prefix,
 * substring or equality, and false only when none does.
 */
package emulator;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by the build properties emulator images carry.
 */
public class EmulatorChecker {

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_gphone")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
