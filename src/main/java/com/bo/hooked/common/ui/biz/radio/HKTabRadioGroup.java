/*
 * Tracks the id of the checked HKTabRadioButton child. Each button that is added gets an id if it
 * has none, plus the group's child listener. When a button becomes checked, the listener records
 * its id, unchecks every other button child and then tells the group's own listener. check(id)
 * goes through the button's setChecked, so it follows the same path as a tap.
 */
package com.bo.hooked.common.ui.biz.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of HKTabRadioButtons of which one at a time is checked; tells its listener the checked
 * button's id.
 */
public class HKTabRadioGroup extends LinearLayout {
    /**
     * NO_ID while nothing is checked, including after the checked button has been removed.
     */
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final HKTabRadioButton.OnCheckedChangeListener childListener =
            new HKTabRadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(HKTabRadioButton button, boolean isChecked) {
                    // Unchecks are ignored here; the group reacts only when a button becomes
                    // checked.
                    if (isChecked) {
                        setCheckedId(button.getId());
                    }
                }
            };

    public HKTabRadioGroup(Context context) {
        this(context, null);
    }

    public HKTabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView forms end in this one, so buttons inflated from XML and
        // buttons added in code are handled alike.
        if (child instanceof HKTabRadioButton) {
            HKTabRadioButton button = (HKTabRadioButton) child;
            // Generated ids let the group track buttons that had none.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // A button that is already checked when added becomes the group's choice: the other
            // buttons are unchecked and the listener hears its id.
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof HKTabRadioButton) {
            ((HKTabRadioButton) child).setOnCheckedChangeListener(null);
            // The id is cleared without notifying the listener.
            if (child.getId() == checkedId) {
                checkedId = View.NO_ID;
            }
        }
    }

    /**
     * Checks the button with this id and unchecks the others.
     */
    public void check(int id) {
        // An id that is not found, or does not belong to a button, does nothing; an already
        // checked button returns early in setChecked, so nothing fires.
        View view = findViewById(id);
        if (view instanceof HKTabRadioButton) {
            ((HKTabRadioButton) view).setChecked(true);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        // An id that is already recorded returns at once, so the listener is not told twice.
        if (id == checkedId) {
            return;
        }
        // Example with buttons 1 and 2, where 1 is checked: tapping 2 makes it call back with
        // true, checkedId becomes 2, button 1 is unchecked (its false callback is ignored), and
        // then the listener hears 2.
        checkedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HKTabRadioButton && child.getId() != id) {
                ((HKTabRadioButton) child).setChecked(false);
            }
        }
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Params of another type fail this check, and ViewGroup turns them into this group's
        // LayoutParams before the child is added.
        return params instanceof LayoutParams;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(HKTabRadioGroup group, int checkedId);
    }

    /**
     * Layout parameters of the group's buttons (those of a LinearLayout).
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
