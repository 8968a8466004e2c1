/*
 * attach registers a global-layout listener on the first child of android.R.id.content; the
 * listener keeps the helper instance alive, so nothing needs to be returned. The first callback
 * records the child's full height. Each later change in the visible window frame sets the child's
 * layout height to the visible area or back to the full height. The static hideKeyboard stands
 * apart from this state.
 */
package com.bo.hooked.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * Shrinks the activity content to the visible area while the soft keyboard is shown,
 * so input fields stay in view.
 */
public class SoftKeyboardHelper {
    private View contentView;
    private boolean firstLayout = true;
    private int prevVisibleHeight;
    private int fullHeight;
    private int keyboardOffset;
    private FrameLayout.LayoutParams contentParams;

    public static  void attach(Activity activity) {
        new SoftKeyboardHelper(activity);
    }
    
    private SoftKeyboardHelper(Activity activity) {
        // Requires the content view to be a FrameLayout with at least one child whose layout
        // params are FrameLayout.LayoutParams; otherwise the casts fail.
        final FrameLayout outerContent = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = outerContent.getChildAt(0);

        final ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private int getVisibleHeight() {
        final Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void adjustContentHeight() {
        final int visibleHeight = getVisibleHeight();

        // prevVisibleHeight starts at 0, so the first callback always adjusts. The requestLayout
        // below fires another callback, but with the visible height unchanged that callback does
        // nothing, which prevents a layout loop.
        if (visibleHeight != prevVisibleHeight) {
            final int rootViewHeight = contentView.getRootView().getHeight();
            final int heightDiff = rootViewHeight - visibleHeight;

            // A hidden area larger than a quarter of the root height counts as the keyboard. With
            // root 2000 and visible 1100, the difference is 900, which exceeds 500, so the height
            // becomes 1100 plus keyboardOffset. With visible 1900, the difference is 100, which
            // restores fullHeight.
            if (heightDiff > rootViewHeight / 4) {
                contentParams.height = rootViewHeight - heightDiff + keyboardOffset;
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            prevVisibleHeight = visibleHeight;
        }

    }

}
