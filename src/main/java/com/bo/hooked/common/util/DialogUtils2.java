package com.bo.hooked.common.util;

import android.app.Dialog;
import android.content.Context;

import app.AppContext;

public class DialogUtils2 {

    public static Dialog createDialog(Context context, String msg, boolean cancelable) {
        // Passes a zero offset.
        return createDialogWithOffset(context, msg, cancelable, 0f);
    }

    public static Dialog createDialogWithOffset(Context context, String msg, boolean cancelable, float offset) {
        // The provider must return a non-null dialog. Cancelable is applied again to whatever it
        // returns.
        Dialog dialog = AppContext.getInstance().getCommonProvider().createLoadingDialog(context, msg, cancelable);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
