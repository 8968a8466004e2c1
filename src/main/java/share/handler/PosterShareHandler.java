/*
 * Share handler that opens the share-poster screen with the bean's text and URL and reports
 * success at once, as soon as the screen is requested rather than after the user acts.
 */
package share.handler;

import android.content.Context;

import app.navigation.Router;

import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;

import share.callback.ShareListener;
import share.core.ShareHandler;

public class PosterShareHandler implements ShareHandler {

	@Override
	public void share(Context context, SharePlatform platform, ShareTextBean shareTextBean,
	                     ShareListener shareListener) {
		new Router(context).openSharePoster(shareTextBean.getShareText(), shareTextBean.getShareUrl());
		if (shareListener != null) {
			shareListener.onSuccess(SharePlatform.POSTER);
		}
	}
}
