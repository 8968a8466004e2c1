/*
 * Share handler that ignores the chosen platform and passes the context, bean and listener
 * straight to PlatformShare, leaving any listener callback to that call.
 */
package share.handler;

import android.content.Context;

import app.share.PlatformShare;

import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;

import share.callback.ShareListener;
import share.core.ShareHandler;

public class ShareDelegateHandler implements ShareHandler {
	@Override
	public void share(Context context, SharePlatform platform, ShareTextBean shareTextBean,
	                     ShareListener shareListener) {
		PlatformShare.share(context, shareTextBean, shareListener);
	}
}
