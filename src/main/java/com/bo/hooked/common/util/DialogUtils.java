/*
 * Builds Dialog objects for centered, bottom and top placement and for a loading message, and
 * checks whether an Activity can still host one. Every placement variant goes through
 * createStyledDialog, which sets the content, the cancel behavior and a centered gravity. The
 * bottom and top variants then override the gravity and stretch the window to full width with
 * wrapped height. Loading dialogs come instead from the common provider held by AppContext.
 */
package com.bo.hooked.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bo.hooked.common.R;

import app.AppContext;

public class DialogUtils {

    public static boolean isActivityAlive(Activity activity) {
        // An activity that is restricted counts as not alive, the same as a null or finishing one.
        if (activity == null || activity.isFinishing() || activity.isRestricted()) {
            return false;
        }
        // Any Throwable from isDestroyed is printed and the activity is counted alive, so a check
        // that can't run doesn't stop the dialog.
        try {
            if (activity.isDestroyed()) {
                return false;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * 创建自定义dialog，内容显示在屏幕底部
     *
     * @param context    上下文
     * @param dialogView dialog内容view
     * @return Dialog对象
     */
    public static Dialog createBottomDialog(Context context, View dialogView) {
        // Cancelable by back key and outside touch; the centered gravity set by createStyledDialog
        // is replaced once it returns.
        Dialog dialog = createStyledDialog(context, dialogView, true, false, R.style.CommonBottomDialogStyle);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * @param context    上下文
     * @param dialogView dialog内容view
     * @return Dialog对象
     */
    public static Dialog createDialog(Context context, View dialogView) {
        return createDialog(context, dialogView, false);
    }

    /**
     * 创建自定义dialog，内容显示在屏幕中间
     *
     * @param context    上下文
     * @param dialogView dialog内容view
     * @param cancelable 点击边距和返回键时是否关闭dialog
     * @return Dialog对象
     */
    public static Dialog createDialog(Context context, View dialogView, boolean cancelable) {
        return createStyledDialog(context, dialogView, cancelable, false, R.style.CommonDialog);
    }

    /**
     * @param context         上下文
     * @param dialogView      dialog内容view
     * @param cancelable      点击边距和返回键时是否关闭dialog
     * @param blockBackButton 阻止back键关闭dialog
     * @return dialog
     */
    public static Dialog createStyledDialog(Context context, View dialogView, boolean cancelable, boolean blockBackButton, int style) {
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(dialogView);
        // One flag drives both back-key and outside-touch dismissal, so this method can't set them
        // apart.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        Window window = dialog.getWindow();

        // 点击返回键时不关闭dialog
        if (blockBackButton) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the event; the back key's down and up events both
                    // have repeat count 0, so neither reaches the dialog, while events with a
                    // nonzero repeat count are not consumed.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
        }

        if (null != window) {
            // Centered is only the default; createBottomDialog and createTopDialog change it after
            // this method returns.
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        return dialog;
    }

    /**
     * 创建自定义dialog，内容显示在屏幕顶部
     *
     * @param context    上下文
     * @param dialogView dialog内容view
     * @return Dialog对象
     */
    public static Dialog createTopDialog(Context context, View dialogView) {
        // Uses the same style resource as the bottom dialog; only the gravity differs.
        Dialog dialog = createStyledDialog(context, dialogView, true, false, R.style.CommonBottomDialogStyle);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public static Dialog createDialog(Context context, String msg, boolean cancelable) {
        return createDialogWithOffset(context, msg, cancelable, 0f);
    }

    public static Dialog createDialogWithOffset(Context context, String msg, boolean cancelable, float offset) {
        // The provider builds the dialog from the message; cancelable is applied again to the
        // returned dialog so the caller's choice holds whatever the provider set.
        Dialog dialog = AppContext.getInstance().getCommonProvider().createLoadingDialog(context, msg, cancelable);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
