/*
 * View helpers for main-thread use: shrinking the fractional part of a number string, detaching a
 * view from its parent, and tests for screen size, visibility and z position.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;

import java.text.DecimalFormatSymbols;

/**
 * 视图相关的小工具
 */
public class ViewUtils {

    @MainThread
    public static void setTextWithSmallDecimal(TextView textView, String text, int decimalTextSizeSP) {
        if (textView == null || text == null) {
            return;
        }
        // The separator comes from the default locale, so "12.34" in a locale that uses ',' gets
        // no span.
        int decimalPoint = text.lastIndexOf(new DecimalFormatSymbols().getDecimalSeparator());

        // Example with '.': "12.34" gives decimalPoint 2, so ".34" is drawn at the given sp size;
        // a leading separator (index 0) or no separator (-1) leaves plain text.
        if (decimalPoint > 0 && decimalPoint < text.length()) {
            SpannableString variableTextSpan = new SpannableString(text);

            variableTextSpan.setSpan(
                    new AbsoluteSizeSpan(ScreenUtils.sp2px(textView.getContext(), decimalTextSizeSP)),
                    decimalPoint, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            textView.setText(variableTextSpan);
        } else {
            textView.setText(text);
        }
    }

    public static boolean isSmallScreen(Context context) {
        int heightPx = ScreenUtils.getHeight(context);
        float height = ScreenUtils.pxToDp(context, heightPx);
        // Height in dp, where 667 or less counts as small; e.g. 640 dp is small and 731 dp isn't.
        return !(height > 667.0F);
    }

    @MainThread
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        // A parent that isn't a ViewGroup is left alone.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Shown, attached to a window and not fully transparent.
     */
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE && view.isShown() && view.getAlpha() > 0f;
    }

    /**
     * The view's elevation plus translation; 0 before Lollipop.
     */
    public static float zOf(View view) {
        return Build.VERSION.SDK_INT >= 21 ? view.getZ() : 0f;
    }
}
