/*
 * A callback for a share's outcome; both calls carry the platform, so one listener can serve
 * several shares.
 */
package share.callback;

import com.bo.hooked.service.share.SharePlatform;

/**
 * Result of one share: the platform used on success, or the platform and a reason on failure.
 */
public interface ShareListener {

    void onSuccess(SharePlatform platform);

    void onFailure(SharePlatform platform, String msg);
}
