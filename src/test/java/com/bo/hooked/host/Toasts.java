/*
 * Reads the latest toast's message from the tv_msg view of the app's toast layout. When the toast
 * has no view or no such child, it falls back to the text Robolectric recorded.
 */
package com.bo.hooked.host;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bo.hooked.common.ui.R;

import org.robolectric.shadows.ShadowToast;

/** What the app's toasts say: their own layout holds the message in tv_msg. */
public final class Toasts {
    private Toasts() {
    }

    /** The message of the latest toast, or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View message = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_msg);
        return message != null ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
