/*
 * Lays children out from left to right in rows, wrapping to a new row when the next child would
 * pass the end padding. Gaps between items and between rows are configurable, and the layout can
 * be limited to a single row or to a maximum number of rows. onMeasure and onLayout walk the
 * children with the same wrap rule. Measuring finds the furthest right edge and the bottom of the
 * last child; layout positions each child and mirrors the result for right-to-left direction. GONE
 * children take no space, and children that would start a row past maxLine are not placed.
 */
package com.bo.hooked.common.ui.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

import com.bo.hooked.common.ui.R;

public class JFFlowLayout extends ViewGroup {

    private int lineSpacing;
    private int itemSpacing;
    private boolean singleLine;
    /**
     * Set by onMeasure when the walk stopped because a child would start a row past maxLine.
     */
    private boolean exceedsMaxLine;
    /**
     * A value of 0 or less, including the default of -1, means no row limit.
     */
    private int maxLine;

    public JFFlowLayout(Context context) {
        this(context, null);
    }

    public JFFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JFFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.JFFlowLayout, 0, 0);
        lineSpacing = attributes.getDimensionPixelSize(R.styleable.JFFlowLayout_lineSpacing, 0);
        itemSpacing = attributes.getDimensionPixelSize(R.styleable.JFFlowLayout_itemSpacing, 0);
        singleLine = attributes.getBoolean(R.styleable.JFFlowLayout_singleLine, false);
        maxLine = attributes.getInt(R.styleable.JFFlowLayout_maxLine,-1);
        attributes.recycle();
    }

    protected boolean isSingleLine() {
        return singleLine;
    }

    protected int getItemSpacing() {
        return itemSpacing;
    }

    protected int getLineSpacing() {
        return lineSpacing;
    }

    protected void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    protected void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    public void setSingleLine(boolean singleLine) {
        // Takes effect on the next layout pass; this setter does not request one.
        this.singleLine = singleLine;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0)
            return;

        boolean rtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;

        // In RTL the paddings are swapped, so the rows are built from the start edge and then
        // mirrored.
        int paddingLeft = rtl ? getPaddingRight() : getPaddingLeft();
        int paddingRight = rtl ? getPaddingLeft() : getPaddingRight();
        int paddingTop = getPaddingTop();

        // Right limit for child edges in local coordinates: the width minus the end padding.
        int width = r - l - paddingRight;
        int x = paddingLeft;
        int y = paddingTop;
        // a new line starts below the last placed child
        int childBottom = paddingTop;
        // Counts rows, starting at 1, and is checked against maxLine whenever a wrap happens.
        int line = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;

            int marginStart = 0;
            int marginEnd = 0;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mp = (MarginLayoutParams) lp;
				marginStart = MarginLayoutParamsCompat.getMarginStart(mp);
				marginEnd = MarginLayoutParamsCompat.getMarginEnd(mp);
            }

            // Example: with a limit of 300, itemSpacing 8, no start padding, and three 100-wide
            // children without margins, the children start at x 0, 108 and 216. The third would
            // end at 316, so it wraps to x 0 on a new row.
            int childWidth = x + marginStart + child.getMeasuredWidth();
            if (!singleLine && childWidth > width) {
                x = paddingLeft;
                // The new row starts lineSpacing below the bottom of the last child placed.
                y = lineSpacing + childBottom;
                line ++;
                // Children from this one onwards are not positioned in this pass.
                if (maxLine > 0 && line > maxLine){
                    break;
                }
            }

            int childLeft = x + marginStart;
            int childRight = childLeft + child.getMeasuredWidth();
            int childTop = y;
            childBottom = childTop + child.getMeasuredHeight();
            if (rtl) {
                // Mirrors the LTR position within 0..width, so the first child ends up on the
                // right.
                child.layout(width - childRight, childTop, width - childLeft, childBottom);
            } else {
                child.layout(childLeft, childTop, childRight, childBottom);
            }
            // Moves past this child, its end margin and the item gap.
            x += marginStart + marginEnd + child.getMeasuredWidth() + itemSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an UNSPECIFIED width there is no wrap limit, so all children fall into one row.
        if (widthMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.AT_MOST) {
            maxWidth = Integer.MAX_VALUE;
        }

        int maximumWidth = 0;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int childBottom = getPaddingTop();
        int line = 1;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;

            // measureChild removes this layout's padding from the specs it gives each child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int marginStart = 0;
            int marginEnd = 0;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mp = (MarginLayoutParams) lp;
                marginStart += mp.leftMargin;
                marginEnd += mp.rightMargin;
            }

            int childBegin = x + marginStart;
            // The same wrap rule as in onLayout, tested against the available width minus the
            // right padding.
            if (childBegin + child.getMeasuredWidth() > maxWidth - getPaddingRight() && !isSingleLine()) {
                x = getPaddingLeft();
                y = lineSpacing + childBottom;
                line ++;
				if (maxLine > 0 && line > maxLine){
					break;
				}
            }

            int childRight = x + marginStart + child.getMeasuredWidth();
            childBottom = y + child.getMeasuredHeight();
            if (childRight > maximumWidth) {
                maximumWidth = childRight;
            }
            x += marginStart + marginEnd + child.getMeasuredWidth() + itemSpacing;
        }

        // line only passes maxLine when the loop above stopped early, so this flag records whether
        // any children were left out.
        if (maxLine > 0 && line > maxLine){
			exceedsMaxLine = true;
        }else {
			exceedsMaxLine = false;
        }

        // Content width is the furthest child right edge plus the right padding. Content height is
        // the bottom of the last child placed.
        setMeasuredDimension(resolveDimension(maxWidth, widthMode, maximumWidth + getPaddingRight()),
                resolveDimension(heightSize, heightMode, childBottom));
    }

    /**
     * Applies the spec mode. For example, with a 400 limit and 250 of content, AT_MOST gives 250,
     * EXACTLY gives 400 and UNSPECIFIED gives 250.
     */
    private static int resolveDimension(int maximum, int mode, int contentSize){
        int dimension;
        switch (mode){
            case MeasureSpec.AT_MOST:
                dimension = Math.min(contentSize, maximum);
                break;
            case MeasureSpec.EXACTLY:
                dimension = maximum;
                break;
            default:
                dimension = contentSize;
                break;
        }
        return dimension;
    }
}
