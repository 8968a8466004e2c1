/*
 * A horizontal LinearLayoutCompat that reads step count, stroke width and colour, line height,
 * checked and normal colours, and a check icon from XML into fields. initAttrs forces horizontal
 * orientation and then replaces the field defaults with attribute values.
 */
package com.bo.hooked.common.ui.biz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.bo.hooked.common.ui.R;

public class StepView extends LinearLayoutCompat {

    private int stepCount;
    private float strokeWidth = 2;
    private int strokeColor = Color.WHITE;
    private int checkColor = Color.parseColor("#FF58D72D");
    private int normalColor = Color.parseColor("#FFFE540A");
    /**
     * Field initialisers run after the super constructor, so getContext is already available here;
     * initAttrs later replaces this drawable.
     */
    private Drawable checkIcon = ContextCompat.getDrawable(getContext(), R.drawable.common_icon_step_checked);
    private float lineHeight = 2;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * getDimension fallbacks are raw pixels, and the line height fallback here (2.5) differs from
     * the field's initial 2.
     */
    private void initAttrs(Context context, AttributeSet attributeSet) {
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.StepView);
        if (typedArray != null) {
            stepCount = typedArray.getInteger(R.styleable.StepView_sv_step_count, 4);
            strokeWidth = typedArray.getDimension(R.styleable.StepView_sv_stroke_width, 2);
            lineHeight = typedArray.getDimension(R.styleable.StepView_sv_line_height, 2.5f);
            strokeColor = typedArray.getColor(R.styleable.StepView_sv_stroke_color, Color.WHITE);
            checkColor = typedArray.getColor(R.styleable.StepView_sv_check_color, Color.parseColor("#FF58D72D"));
            normalColor = typedArray.getColor(R.styleable.StepView_sv_normal_color, Color.parseColor("#FFFE540A"));
            // TypedArray.getDrawable returns null when sv_check_icon is not set, so this can
            // replace the resource default with null.
            checkIcon = typedArray.getDrawable(R.styleable.StepView_sv_check_icon);
            typedArray.recycle();
        }
    }

}
