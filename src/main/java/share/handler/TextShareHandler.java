/*
 * Share handler that joins the share text and URL with no separator and hands the result, with the
 * listener, to SmsShare for sending to contacts.
 */
package share.handler;

import android.content.Context;

import app.share.SmsShare;

import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;

import share.callback.ShareListener;
import share.core.ShareHandler;

public class TextShareHandler implements ShareHandler {

	@Override
	public void share(Context context, SharePlatform platform, ShareTextBean shareTextBean,
	                     ShareListener shareListener) {
		SmsShare.shareToContacts(context, shareTextBean.getShareText() + shareTextBean.getShareUrl(), shareListener);
	}
}
