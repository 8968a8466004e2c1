/*
 * Vertical LinearLayout with an icon above a label; both are created in the constructor and set to
 * duplicate this view's drawable state. The checked flag adds state_checked to that state, so
 * selectors on the icon and the text color follow it. A click only ever checks the button;
 * unchecking is left to HKTabRadioGroup, which learns of each change through the package-private
 * listener.
 */
package com.bo.hooked.common.ui.biz.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab button of HKTabRadioGroup: an icon over a text; tapping checks it, and icon and text take
 * the checked state for their state lists.
 */
public class HKTabRadioButton extends LinearLayout implements Checkable {
    /**
     * Merged into the drawable state while the button is checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private final ImageView imageView;
    private final TextView textView;
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public HKTabRadioButton(Context context) {
        this(context, null);
    }

    public HKTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(true);
        imageView = new ImageView(context);
        // Duplicating the parent's state lets the icon's selector react when the button is checked
        // or pressed.
        imageView.setDuplicateParentStateEnabled(true);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Clicks go through toggle, so a checked tab stays checked when it is tapped again.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(ColorStateList colors) {
        // A null list is ignored and the current color is kept.
        if (colors != null) {
            textView.setTextColor(colors);
        }
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Icon size in pixels.
     */
    public void setImageSize(int width, int height) {
        // The cast holds because the icon was added with LinearLayout params.
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    @Override
    public void setChecked(boolean checked) {
        // A repeated value returns early, so the listener hears only real changes and the drawable
        // state is not rebuilt.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Rebuilds the drawable state through onCreateDrawableState, so the state lists on the
        // button and its children update.
        refreshDrawableState();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Like a radio button, a tap checks it and never unchecks it.
     */
    @Override
    public void toggle() {
        if (!checked) {
            setChecked(true);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates needs room for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    /**
     * Holds one listener at a time; HKTabRadioGroup sets it when the button is added and clears it
     * when the button is removed.
     */
    void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    interface OnCheckedChangeListener {
        void onCheckedChanged(HKTabRadioButton button, boolean isChecked);
    }
}
