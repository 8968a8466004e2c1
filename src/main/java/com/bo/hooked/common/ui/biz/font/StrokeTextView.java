/*
 * Draws the text twice per frame. First the laid-out text is drawn with the paint switched to a
 * round-joined stroke in strokeColor at strokeWidth; then TextView's normal pass draws on top,
 * with the paint style taken from style. The setters only store a value and invalidate. The
 * outline pass runs only while strokeWidth is above zero and a layout exists.
 */
package com.bo.hooked.common.ui.biz.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view in the app's typeface that draws an outline of its text in a stroke color under the
 * text itself.
 */
public class StrokeTextView extends AppCompatTextView {
    /**
     * Defaults to FILL, which gives an outline with filled text over it.
     */
    private Paint.Style style = Paint.Style.FILL;
    private int strokeColor;
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ShapeFontTextView.applyFont(this);
    }

    /**
     * The paint style of the text drawn over the outline.
     */
    public void setStyle(Paint.Style style) {
        this.style = style;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        Layout layout = getLayout();
        if (strokeWidth > 0 && layout != null) {
            // The outline pass draws the layout directly, so the text color and shader set by
            // callers are left for the text pass.
            Shader shader = paint.getShader();
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            int save = canvas.save();
            // Moves the canvas to where TextView places its layout (left compound padding, top
            // extended padding plus the gravity offset, less the scroll) so the two passes line
            // up.
            canvas.translate(getCompoundPaddingLeft() - getScrollX(), getExtendedPaddingTop() + verticalOffset(layout) - getScrollY());
            layout.draw(canvas);
            canvas.restoreToCount(save);
            paint.setShader(shader);
        }
        paint.setStyle(style);
        // Resets the stroke width so the text pass does not inherit the outline width.
        paint.setStrokeWidth(0);
        super.onDraw(canvas);
    }

    private int verticalOffset(Layout layout) {
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        // Example: a height of 100 with extended paddings of 10 and 10 and a layout of 40 gives a
        // space of 40; BOTTOM returns 40, CENTER_VERTICAL returns 20, and TOP or a space of 0 or
        // less returns 0.
        int space = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom() - layout.getHeight();
        if (space <= 0 || gravity == Gravity.TOP) {
            return 0;
        }
        return gravity == Gravity.BOTTOM ? space : space / 2;
    }
}
