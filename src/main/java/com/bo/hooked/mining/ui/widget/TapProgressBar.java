/*
 * A ProgressBar subclass that adds no behavior of its own. Its three constructors pass the
 * context, XML attributes and default style attribute straight to ProgressBar, so layouts can
 * declare it.
 */
package com.bo.hooked.mining.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TapProgressBar extends ProgressBar {
    public TapProgressBar(Context context) {
        super(context);
    }

    public TapProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TapProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
