/*
 * Share handler that copies the share text followed by its URL to the clipboard, shows a
 * confirmation toast and reports success; empty text is reported as a failure instead.
 */
package share.handler;

import android.content.Context;
import android.text.TextUtils;

import app.toast.ToastUtils;

import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;
import com.bo.hooked.share.R;

import share.callback.ShareListener;
import share.core.ShareHandler;

public class CopyLinkShareHandler implements ShareHandler {


	private String buildShareText(ShareTextBean shareTextBean) {
		// A null bean gives "", which share turns into onFailure instead of a copy.
		return shareTextBean != null ? shareTextBean.getShareText() + shareTextBean.getShareUrl() : "";
	}

	@Override
	public void share(Context context, SharePlatform platform, ShareTextBean shareTextBean,
	                     ShareListener shareListener) {
		String text = buildShareText(shareTextBean);
		// Empty text also comes from a bean whose two parts are both empty strings; nothing is
		// copied then.
		if (TextUtils.isEmpty(text)) {
			if (shareListener != null) {
				shareListener.onFailure(SharePlatform.COPY_LINK, "share text is empty!");
			}
			return;
		}

		NumberUtils.copyToClipboard(context, text);
		ToastUtils.showToast(context, context.getString(R.string.share_qrcode_copy_success));
		// The listener is optional, so both outcomes check it for null.
		if (shareListener != null) {
			shareListener.onSuccess(SharePlatform.COPY_LINK);
		}
	}
}
