/*
 * A compound layout that shows a countdown as hour, minute and second boxes with two separator
 * views between them. The constructors inflate the layout, create the view helper, then read
 * styled attributes and push them through the public setters, so XML and code styling take the
 * same path. Each setter looks up child views by id through viewBinder, which means the layout
 * must be inflated before any setter runs. Callers then feed a seconds count to setTimeText on
 * each tick.
 */
package com.bo.hooked.common.ui.biz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bo.hooked.common.ui.R;
import com.bo.hooked.common.ui.biz.font.ShapeFontTextView;
import com.bo.hooked.common.ui.framework.widget.JFLinearLayout;
import com.bo.hooked.common.ui.framework.widget.JFTextView;
import com.bo.hooked.common.util.TimeUtils;

import viewhelper.ViewHelper;
import viewhelper.ViewHelperImpl;
import time.format.TimeParts;

public class CountdownView extends JFLinearLayout {
    /**
     * Helper bound to this layout, used for every child lookup and text or colour change; it is
     * created in initView before any setter uses it.
     */
    ViewHelper viewBinder;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflation comes first because every setter below resolves children by id; calling a setter
     * before inflation would find no views.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ui_countdown_view, this, true);
        viewBinder = new ViewHelperImpl(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        if (typedArray != null) {
            // Fallbacks passed to getDimension are returned unchanged as pixels, so an unset
            // cv_text_size gives 14px and not 14sp.
            float textSize = typedArray.getDimension(R.styleable.CountdownView_cv_text_size, 14);
            float textWidth = typedArray.getDimension(R.styleable.CountdownView_cv_text_width, 20);
            float textHeight = typedArray.getDimension(R.styleable.CountdownView_cv_text_height, 20);
            float textCorner = typedArray.getDimension(R.styleable.CountdownView_cv_text_radius, 5);
            float splitWith = typedArray.getDimension(R.styleable.CountdownView_cv_split_width, 8);
            // Colour fallbacks are read from resources, so the defaults are a black digit on a
            // white box with white separators.
            int textColor = typedArray.getColor(R.styleable.CountdownView_cv_text_color, ContextCompat.getColor(getContext(), R.color.common_black));
            int bgColor = typedArray.getColor(R.styleable.CountdownView_cv_text_bg, ContextCompat.getColor(getContext(), R.color.common_white));
            int splitColor = typedArray.getColor(R.styleable.CountdownView_cv_split_color, ContextCompat.getColor(getContext(), R.color.common_white));
            setTextSize(textSize);
            setTextColor(textColor);
            setBoxStyle(bgColor, textCorner);
            setBoxSize((int) textWidth, (int) textHeight);
            setSplitColor(splitColor);
            setSplitWith((int) splitWith);
            // The TypedArray is recycled only after every value has been read, because its values
            // can't be read after recycling.
            typedArray.recycle();
        }
    }

    /**
     * Changes width and height on the child's existing LayoutParams and sets them back so the
     * child is measured again; this relies on inflation having given the child LayoutParams.
     */
    private void setChildSize(int id, int width, int height) {
        View child = viewBinder.getView(id);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.width = width;
        params.height = height;
        child.setLayoutParams(params);
    }

    /**
     * All three digit boxes get the same fill and corner radius; the casts throw
     * ClassCastException if the layout puts another view type at these ids.
     */
    public void setBoxStyle(int bgColor, float radius) {
        JFTextView shapeTextViewHour = (ShapeFontTextView) viewBinder.getView(R.id.tv_hour);
        JFTextView shapeTextViewMinute = (ShapeFontTextView) viewBinder.getView(R.id.tv_minute);
        JFTextView shapeTextViewSecond = (ShapeFontTextView) viewBinder.getView(R.id.tv_second);
        shapeTextViewHour.setSolidColor(bgColor);
        shapeTextViewMinute.setSolidColor(bgColor);
        shapeTextViewSecond.setSolidColor(bgColor);
        shapeTextViewHour.setCornerRadius(radius);
        shapeTextViewMinute.setCornerRadius(radius);
        shapeTextViewSecond.setCornerRadius(radius);
    }

    public void setBoxSize(int width, int height) {
        setChildSize(R.id.tv_hour, width, height);
        setChildSize(R.id.tv_minute, width, height);
        setChildSize(R.id.tv_second, width, height);
    }

    public void setSplitColor(int splitColor) {
        viewBinder
                .setTextColor(R.id.tv_split_hour, splitColor)
                .setTextColor(R.id.tv_split_minute, splitColor);
    }

    /**
     * Height -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so only the separator width is fixed and
     * the height follows its text.
     */
    public void setSplitWith(int width) {
        setChildSize(R.id.tv_split_hour, width, -2);
        setChildSize(R.id.tv_split_minute, width, -2);
    }

    /**
     * Receives a resolved colour value, as initView passes from getColor, and applies it to the
     * three digit boxes only; separators keep the colour from setSplitColor.
     */
    public void setTextColor(int colorId) {
        viewBinder
                .setTextColor(R.id.tv_hour, colorId)
                .setTextColor(R.id.tv_minute, colorId)
                .setTextColor(R.id.tv_second, colorId);
    }

    /**
     * Applies one size to the digits and both separators so they stay on the same baseline scale.
     */
    public void setTextSize(float px) {
        viewBinder.setTextSize(R.id.tv_hour, 0, px)
                .setTextSize(R.id.tv_minute, 0, px)
                .setTextSize(R.id.tv_second, 0, px)
                .setTextSize(R.id.tv_split_hour, 0, px)
                .setTextSize(R.id.tv_split_minute, 0, px);
    }

    /**
     * Converts the raw seconds into parts with TimeUtils and writes each part's formatted text
     * into its box.
     */
    public void setTimeText(int seconds) {
        TimeParts timeParts = TimeUtils.secondsToTime(seconds);
        viewBinder
                .setText(R.id.tv_hour, timeParts.formatHour())
                .setText(R.id.tv_minute, timeParts.formatMinute())
                .setText(R.id.tv_second, timeParts.formatSecond());
    }
}
