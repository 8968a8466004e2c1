/*
 * A linear scan over SharePlatform.values() that returns the first constant whose equal method
 * accepts the name.
 */
package sharing;

import com.bo.hooked.service.share.SharePlatform;

/**
 * Maps the platform name the web page sends ("CopyLink", "QRCode", ...) to its SharePlatform;
 * null for an empty or unknown name.
 */
public class PlatformParser {

    public static SharePlatform parse(String platform) {
        for (SharePlatform sharePlatform : SharePlatform.values()) {
            // Matching is left to SharePlatform.equal, so its rules decide which names count as a
            // match.
            if (sharePlatform.equal(platform)) {
                return sharePlatform;
            }
        }
        return null;
    }
}
