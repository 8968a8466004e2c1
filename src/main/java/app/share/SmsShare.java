/*
 * Opens an SMS compose screen with the given text as the body and no preset recipient. The outcome
 * is reported to an optional ShareListener.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bo.hooked.service.share.SharePlatform;
import com.safedk.android.utils.Logger;

import share.callback.ShareListener;

public class SmsShare {
    private static void sendSms(Context context, String mobiles, String body) {
        Uri uri = Uri.parse("smsto:" + mobiles);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", body);
        startActivitySafely(context, intent);
    }

    public static  void shareToContacts(Context context, String text, ShareListener shareListener) {
        // A null context or empty text fails early, before any activity is started.
        if (context == null || TextUtils.isEmpty(text)) {
            if (shareListener != null) {
                shareListener.onFailure(SharePlatform.CONTACTS, "context or text is empty");
            }
            return;
        }

        // An empty recipient gives the bare URI "smsto:", so no number is prefilled.
        String mobiles = "";
        String body = text;
        sendSms(context, mobiles, body);

        // Success is reported once the intent has been started, not when a message is actually
        // sent.
        if (shareListener != null) {
            shareListener.onSuccess(SharePlatform.CONTACTS);
        }
    }
    public static void startActivitySafely(Context mContext, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored without any report. A null mContext would throw on the next
        // line, because this method does not check it.
        if (intent == null) return;
        mContext.startActivity(intent);
    }
}
