/*
 * Draws progress as an arc, either a stroked ring or a filled pie, with optional centred text, all
 * configured from XML attributes. The constructor reads the attributes and then builds the two
 * paints. onMeasure fills the square arc bounds that onDraw uses, so drawing depends on a measure
 * pass having run first. Progress is used directly as a sweep in degrees starting at the top
 * (270°), so 360 is a full circle.
 */
package com.bo.hooked.common.ui.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bo.hooked.common.ui.R;

public class CircleProgressBar extends View {
    /**
     * Colour of the unfilled track. textColor is declared below it, so it starts with this parsed
     * value too.
     */
    private int normalColor = Color.parseColor("#8f000000");
    /**
     * This literal has an alpha of 0, so by default the filled arc is fully transparent.
     */
    private int progressColor = 0x000000;

    private Paint progressPaint;


    private int textColor = normalColor;
    private float textSize = 20;
    private boolean textBold = false;
    /**
     * Sweep angle in degrees. At 360 or more, onDraw skips the track arc.
     */
    private int progress = 0;
    private int strokeWidth = 5;
    private String text = "";
    private Paint textPaint = null;
    private Paint.Style paintStyle = Paint.Style.STROKE;
    private int width;
    private int height;
    Paint.FontMetrics fontMetrics = null;
    private RectF arcBounds;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        textSize = array.getDimension(R.styleable.CircleProgressBar_text_size, textSize);
        textColor = array.getColor(R.styleable.CircleProgressBar_text_color, textColor);
        // When the attribute is absent the empty default is kept, so onDraw draws no text.
        text = array.getString(R.styleable.CircleProgressBar_text) == null ? text : array.getString(R.styleable.CircleProgressBar_text);
        normalColor = array.getColor(R.styleable.CircleProgressBar_normal_color, normalColor);
        progressColor = array.getColor(R.styleable.CircleProgressBar_progress_color, progressColor);
        progress = array.getInt(R.styleable.CircleProgressBar_progress, progress);
        // An attribute value of 0, which is also the default, gives a stroked ring. Any other
        // value gives a filled pie.
        paintStyle = 0 == array.getInt(R.styleable.CircleProgressBar_progress_style, 0) ? Paint.Style.STROKE : Paint.Style.FILL;
        //如果是空心的默认为5像素宽度
        strokeWidth = array.getDimensionPixelOffset(R.styleable.CircleProgressBar_stroke_width, paintStyle == Paint.Style.STROKE ? strokeWidth : 0);
        textBold = array.getBoolean(R.styleable.CircleProgressBar_text_bold, false);
        // Every value has already been copied into a field, so the array can be recycled here.
        array.recycle();

        // The paints take the values read above, so this call must come after the reads.
        initPaints();
        arcBounds = new RectF();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setColor(normalColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(paintStyle);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps round off both ends of the arc in stroke mode.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);


        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(textBold);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One paint draws both arcs, so its colour is reset to the track colour on every draw.
        progressPaint.setColor(normalColor);
        // The track covers the remaining sweep, starting where progress ends. At progress 90 it
        // starts at 360° and sweeps 270°.
        if (progress < 360) {
            //底部的圆圈
            canvas.drawArc(arcBounds, 270 + progress, 360 - progress, paintStyle == Paint.Style.FILL, progressPaint);
        }
        //上层的圆圈
        progressPaint.setColor(progressColor);
        // The last argument joins the arc to the centre only in FILL mode, which produces pie
        // slices.
        canvas.drawArc(arcBounds, 270, progress, paintStyle == Paint.Style.FILL, progressPaint);

        //文字
        if (!TextUtils.isEmpty(text)) {
            fontMetrics = textPaint.getFontMetrics();
            float textWidth = textPaint.measureText(text);
            // ascent is negative, so the sum is negative for normal text. For example, ascent -15
            // and descent 5 give -10, which puts the baseline at height/2 + 5 and centres the
            // glyphs vertically.
            float textHeight = textPaint.ascent() + textPaint.descent();
            canvas.drawText(text, width / 2 - textWidth / 2, height / 2 - textHeight / 2, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken straight from the specs, before super.onMeasure, so the arc follows the
        // offered size.
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        // The bounds are a square on the shorter side, centred along the longer side and inset by
        // strokeWidth. For example, 100x200 with stroke 5 gives (5, 55, 95, 145).
        if (height > width) {
            //宽度比较小
            arcBounds.set(strokeWidth, height / 2 - width / 2 + strokeWidth, width - strokeWidth, height / 2 + width / 2 - strokeWidth);
        } else if (width > height) {
            arcBounds.set(width / 2 - height / 2 + strokeWidth, strokeWidth, width / 2 + height / 2 - strokeWidth, height - strokeWidth);
        } else {
            // A square view is inset by half the stroke plus a quarter pixel: for stroke 5 that is
            // 2.75.
            float diam = (strokeWidth + 0.5f) / 2;
            arcBounds.set(diam, diam, width - diam, height - diam);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        // postInvalidate may be called from any thread; the redraw happens on the UI thread.
        postInvalidate();
    }
}
