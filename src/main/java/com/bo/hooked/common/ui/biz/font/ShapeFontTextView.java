/*
 * Text view that switches to FontProvider's typeface during construction. applyFont is shared with
 * StrokeTextView, so both views follow the same rules.
 */
package com.bo.hooked.common.ui.biz.font;

import android.content.Context;
import android.util.AttributeSet;

import com.bo.hooked.common.ui.framework.widget.JFTextView;

import font.FontProvider;

/**
 * JFTextView set in the app's own typeface from FontProvider.
 */
public class ShapeFontTextView extends JFTextView {

    public ShapeFontTextView(Context context) {
        this(context, null);
    }

    public ShapeFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this);
    }

    /**
     * Without the font asset the view keeps its default typeface.
     */
    static void applyFont(android.widget.TextView textView) {
        // Layout previews skip FontProvider entirely.
        if (textView.isInEditMode()) {
            return;
        }
        try {
            // Any Throwable is caught, so a font problem can never stop the view from being built.
            textView.setTypeface(FontProvider.getInstance().getTypeface());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
