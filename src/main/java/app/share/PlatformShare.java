/*
 * Routes a share to a handler chosen by platform. Copy link, contacts (as text), QR code and
 * poster each have their own handler, and every other platform goes to the delegate handler. A
 * second entry point bypasses the handlers: it opens the system share sheet with the text followed
 * by the link and reports to the listener.
 */
package app.share;

import android.content.Context;
import android.content.Intent;

import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;

import share.callback.ShareListener;
import share.core.ShareHandler;
import share.handler.CopyLinkShareHandler;
import share.handler.PosterShareHandler;
import share.handler.QrCodeShareHandler;
import share.handler.ShareDelegateHandler;
import share.handler.TextShareHandler;

/**
 * Share dispatcher: hands a share to the handler of its platform; the other platforms go to the
 * system share sheet.
 */
public class PlatformShare {

    /**
     * A new handler is made for each share, so no handler keeps state between shares. platform
     * must not be null, because switching on a null enum throws NullPointerException.
     */
    public static void share(Context context, ShareTextBean shareTextBean, SharePlatform platform, ShareListener shareListener) {
        handlerOf(platform).share(context, platform, shareTextBean, shareListener);
    }

    private static ShareHandler handlerOf(SharePlatform platform) {
        switch (platform) {
            case COPY_LINK:
                return new CopyLinkShareHandler();
            case CONTACTS:
                return new TextShareHandler();
            case QR_CODE:
                return new QrCodeShareHandler();
            case POSTER:
                return new PosterShareHandler();
            default:
                return new ShareDelegateHandler();
        }
    }

    /**
     * Opens the system share sheet with the text and link; success means the sheet was opened.
     */
    public static void share(Context context, ShareTextBean shareTextBean, ShareListener shareListener) {
        // A missing context or text fails at once under SYSTEM_SHARE; a null listener simply hears
        // nothing.
        if (context == null || shareTextBean == null) {
            if (shareListener != null) {
                shareListener.onFailure(SharePlatform.SYSTEM_SHARE, "context or text is empty");
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Text and link are joined with nothing in between, so any separating space must already
        // end the share text.
        intent.putExtra(Intent.EXTRA_TEXT, shareTextBean.getShareText() + shareTextBean.getShareUrl());
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires a new task.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        SmsShare.startActivitySafely(context, chooser);
        // Success is reported as soon as the start call returns, so the user's later choice of
        // app, or a cancel, is never reported.
        if (shareListener != null) {
            shareListener.onSuccess(SharePlatform.SYSTEM_SHARE);
        }
    }
}
