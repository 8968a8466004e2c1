/*
 * Shows short, centered toasts built from a custom layout with an optional icon and message.
 * showToast passes 0 as the icon, so the icon is hidden, and empty text hides the message view.
 */
package app.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.bo.hooked.common.ui.R;

/**
 * 自定义 Toast
 *
 */
public class ToastUtils {

    public static void showToast(Context context, CharSequence text) {
        // A null context shows nothing instead of failing during inflation.
        if (null == context) {
            return;
        }
        Toast toast = makeToast(context, text, 0);
        toast.show();
    }

    private static Toast makeToast(Context context, CharSequence text, @DrawableRes int resId) {
        Toast toast = new Toast(context);
        // Centered with no offset instead of the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ui_common_toast_view, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);

        setIcon(view, resId);
        setMessage(view, text);

        return toast;
    }

    private static void setIcon(View toastView, @DrawableRes int resId) {
        ImageView ivIcon = toastView.findViewById(R.id.iv_logo);
        // An id of 0 or below means no icon, and the image view is removed from the layout.
        if (resId > 0) {
            ivIcon.setImageResource(resId);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
    }

    private static void setMessage(View toastView, CharSequence text) {
        TextView tvMessage = toastView.findViewById(R.id.tv_msg);
        // Null or empty text hides the message view, leaving only the toast frame.
        if (!TextUtils.isEmpty(text)) {
            tvMessage.setText(text);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
    }


}
