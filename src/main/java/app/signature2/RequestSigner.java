/*
 * Supplies the AES-GCM key and 12-byte IVs: a time-based IV for request bodies that carry a time,
 * and one fixed IV for bodies that do not.
 */
package app.signature2;

import com.bo.hooked.common.util.NumberBytes;

/**
 * Key and IVs of the AES-GCM request and response bodies.
 */
public class RequestSigner {

    /**
     * Twelve bytes is the usual IV length for GCM.
     */
    private static final int IV_LENGTH = 12;

    public static String buildSignedToken() {
        // Every call returns the same constant, so all bodies share one key.
        return "<AES_KEY>";
    }

    /**
     * IV of a body sent at the given time: the time's last digits.
     */
    public static byte[] encodeLong(long time) {
        return NumberBytes.toSignedDigitBytes(time, IV_LENGTH);
    }

    /**
     * Fixed IV of the bodies that carry no time: server replies and the web bridge's data.
     */
    public static byte[] getKeyPrefix() {
        return NumberBytes.toSignedRangeBytes(0, IV_LENGTH);
    }

    public static byte[] getEncryptParam() {
        // Returns the same fixed IV as getKeyPrefix.
        return getKeyPrefix();
    }
}
