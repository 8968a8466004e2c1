/*
 * Stand-in for the Android repackaging of Apache Commons Codec's Base64 (not served by any
 * registry under this package): only the two calls the code makes, on java.util.Base64.
 */
package org.apache.commons.android.codec.binary;

public class Base64 {

    /**
     * Lenient like Commons Codec: characters outside the Base64 alphabet are skipped.
     */
    public static byte[] decodeBase64(String base64String) {
        if (base64String == null) {
            return null;
        }
        return java.util.Base64.getMimeDecoder().decode(base64String);
    }

    /**
     * Standard alphabet, padded, on one line.
     */
    public static String encodeBase64String(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        return java.util.Base64.getEncoder().encodeToString(binaryData);
    }
}
