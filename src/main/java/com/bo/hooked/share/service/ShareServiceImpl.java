/*
 * Routed share provider. It resolves the platform string to a SharePlatform and hands the text and
 * listener to the platform share helper. When the parser finds no platform, it instead shows a
 * text dialog that holds the share text and the callback.
 */
package com.bo.hooked.share.service;

import sharing.PlatformParser;
import app.share.PlatformShare;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.service.share.IShareService;
import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;
import com.bo.hooked.share.ui.ShareTextDialog;

import share.callback.ShareListener;

@Route(path = "/share/service")
public class ShareServiceImpl implements IShareService {

    @Override
    public void share(FragmentActivity activity, String platform, ShareTextBean shareTextBean, ShareListener shareCallback) {
        // When the parser yields null, the text dialog is the fallback and no platform share is
        // attempted.
        SharePlatform sharePlatform = PlatformParser.parse(platform);
        if (sharePlatform == null) {
            showShareTextDialog(activity, shareTextBean, shareCallback);
            return;
        }

        PlatformShare.share(activity, shareTextBean, sharePlatform, shareCallback);

    }

    /**
     * No setup is done when the route initialises this provider.
     */
    @Override
    public void init(Context context) {

    }

    public void showShareTextDialog(FragmentActivity activity, ShareTextBean shareTextBean, ShareListener shareCallback) {
        // Without an activity there is no fragment manager to show the dialog, so the callback
        // gets a failure tagged NONE; with a null callback nothing is reported.
        if (activity != null) {
            ShareTextDialog shareDialog = ShareTextDialog.newInstance(shareTextBean, shareCallback);
            shareDialog.show(activity.getSupportFragmentManager(), "shareTextDialog");
        } else {
            if (shareCallback != null) {
                shareCallback.onFailure(SharePlatform.NONE, "activity is closed");
            }
        }
    }

}
