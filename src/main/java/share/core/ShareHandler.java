/*
 * A single-method contract: share the given text bean on the given platform and report the outcome
 * through the listener.
 */
package share.core;

import android.content.Context;

import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;

import share.callback.ShareListener;

/**
 * Shares a text and link on one platform.
 */
public interface ShareHandler {

    void share(Context context, SharePlatform platform, ShareTextBean shareTextBean, ShareListener shareListener);
}
