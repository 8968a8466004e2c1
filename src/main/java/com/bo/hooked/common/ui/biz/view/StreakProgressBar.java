/*
 * A custom View that draws a rounded progress bar whose filled part shows a bitmap pattern, with a
 * triangle indicator under the fill end and a text label under that. onDraw runs drawBar inside a
 * rounded clip (background, colour fill, bitmap, edge strip), restores the canvas, then draws the
 * indicator and text outside the clip. drawBar caches trackWidth and progressWidth in fields that
 * the other draw methods read, so it must run first in each frame. While animating, drawBar
 * advances scrollOffset by one pixel and posts another invalidate, which makes the pattern scroll
 * frame by frame.
 */
package com.bo.hooked.common.ui.biz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.R;
import com.bo.hooked.common.util.ScreenUtils;

public class StreakProgressBar extends View {

    /**
     * Indicator triangle size, set in initAttrs from 7dp wide and 4dp high.
     */
    private int indicatorHeight, indicatorWidth;
    private Path clipPath = new Path();

    private float cornerRadius;
    private int barHeight, progress, max, progressColor, bgColor, strokeColor,textColor;
    private float strokeWidth,textSize;
    /**
     * Label shown under the indicator until setText replaces it; null or empty hides it.
     */
    private String text = "23:22:12";

    private Paint progressPaint, strokePaint, bgPaint;
    private TextPaint textPaint;

    /**
     * Rects kept as fields and reset on each draw so onDraw allocates none of them.
     */
    private RectF barRect = new RectF(),
            filledRect = new RectF(),
            innerRect = new RectF(),
            outerRect = new RectF();

    /**
     * Two source and destination pairs let drawBitmapProgress draw the pattern as a main segment
     * plus a wrapped segment when the window runs past the bitmap's left edge.
     */
    private Rect bitmapSrcRect = new Rect(), wrapSrcRect = new Rect();
    private RectF bitmapDstRect = new RectF(), wrapDstRect = new RectF();
    private Bitmap progressBitmap;

    public StreakProgressBar(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public StreakProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public StreakProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * 裁切限制
     */
    private void clipToBar(Canvas canvas) {
        // The clip is only barHeight tall, which is why onDraw restores the canvas before drawing
        // the indicator and text below the bar.
        barRect.set(0, 0, getMeasuredWidth(), barHeight);
        clipPath.reset();
        clipPath.addRoundRect(barRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    /**
     * 进度条上背景边框
     */
    private void drawProgressEdge(Canvas canvas) {
        int saveCount = canvas.save();
        // After shifting by strokeWidth, the strip covers x from progressW to progressW +
        // strokeWidth, drawing a stroke-coloured divider over the end of the fill.
        canvas.translate(strokeWidth, 0);
        int progressW = getProgressW();
        outerRect.set(progressW - strokeWidth, 0, progressW, barHeight);
        canvas.drawRect(outerRect, strokePaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Horizontal offset into the pattern bitmap, advanced one pixel per animated frame and wrapped
     * to 0 at the bitmap width.
     */
    int scrollOffset = 0;
    private int trackWidth, progressWidth = 0;
    /**
     * 绘制进度条
     */
    private void drawBar(Canvas canvas) {
        // Track excludes the stroke on both sides; with width 200 and stroke 2 it is 196, so
        // progress 50 of 100 gives progressWidth 98.
        trackWidth = (int) (getMeasuredWidth() - 2 * strokeWidth);
        progressWidth = getProgressW();
        int bitmapWidth = progressBitmap.getWidth();

        clipToBar(canvas);
        //绘制背景
        drawBackground(canvas);
        //先绘制颜色作为背景填充
        drawProgressFill(canvas);
        //绘制位图
        drawBitmapProgress(canvas);
        //绘制进度条包边
        drawProgressEdge(canvas);
        // Each animated frame schedules the next with postInvalidateDelayed(0);
        // stopProgressAnimation only clears the flag, so the loop ends after the current frame.
        if (isAnimating()) {
            scrollOffset++;
            if (scrollOffset >= bitmapWidth) {
                scrollOffset = 0;
            }
            postInvalidateDelayed(0);
        }
    }

    /**
     * 进度条颜色填充
     */
    private void drawProgressFill(Canvas canvas) {
        // The fill starts inside the left stroke, so it is strokeWidth narrower than
        // progressWidth; at zero progress nothing is drawn.
        float filledWidth = progressWidth - strokeWidth;
        if (filledWidth <= 0) return;

        int saveCount = canvas.save();
        canvas.translate(strokeWidth, strokeWidth);
        filledRect.set(0, 0, filledWidth, barHeight - 2 * strokeWidth);
        canvas.drawRoundRect(filledRect, cornerRadius, cornerRadius, progressPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 绘制进度条Bitmap可见区域
     */
    private void drawBitmapProgress(Canvas canvas) {
        //位图显示部分
        int saveCount = canvas.save();
        canvas.translate(strokeWidth, strokeWidth);
        int bitmapWidth = progressBitmap.getWidth();
        // The visible window is progressWidth wide and ends at bitmapWidth - scrollOffset, so a
        // growing offset slides the window left in the bitmap. With bitmap 300, progress 100 and
        // offset 50, left is 150 and source 150..250 fills 0..100.
        int left = bitmapWidth - progressWidth - scrollOffset;
        int progressMaxBitmapWidth = bitmapWidth - scrollOffset;
        // The cast binds before the multiply, so a fractional stroke is truncated first: stroke
        // 1.5 and height 10 give 8.
        int progressHeight = barHeight - (int) strokeWidth * 2;
        // When the window starts before x 0, it is split. With offset 250 (left -50), source 0..50
        // goes to destination 50..100, and source 250..300 fills destination 0..50 from the
        // bitmap's right end.
        if (left < 0) {
            bitmapSrcRect.set(0, 0, progressMaxBitmapWidth, progressHeight);
            bitmapDstRect.set(progressWidth - progressMaxBitmapWidth, 0, progressWidth, progressHeight);

            int absLeft = Math.abs(left);
            wrapSrcRect.set(bitmapWidth - absLeft, 0, bitmapWidth, progressHeight);
            wrapDstRect.set(0, 0, progressWidth - progressMaxBitmapWidth, progressHeight);
            canvas.drawBitmap(progressBitmap, wrapSrcRect, wrapDstRect, progressPaint);
        } else {
            bitmapDstRect.set(0, 0, progressWidth, progressHeight);
            bitmapSrcRect.set(left, 0, progressMaxBitmapWidth, progressHeight);
        }
        canvas.drawBitmap(progressBitmap, bitmapSrcRect, bitmapDstRect, progressPaint);

        canvas.restoreToCount(saveCount);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        // The full bar is painted in the stroke colour, then an inset rect in the background
        // colour leaves a strokeWidth border ring.
        int measuredWidth = getMeasuredWidth();
        outerRect.set(0, 0, measuredWidth, barHeight);
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, strokePaint);
        int saveCount = canvas.save();
        canvas.translate(strokeWidth, strokeWidth);
        innerRect.set(0, 0, measuredWidth - 2 * strokeWidth, barHeight - 2 * strokeWidth);
        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, bgPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 文字
     */
    private void drawText(Canvas canvas) {
        if(TextUtils.isEmpty(text)){
            return;
        }
        Rect rect = new Rect();
        textPaint.getTextBounds(text,0,text.length(),rect);
        int saveCount = canvas.save();
        // Centres the label on the fill end, then clamps it so it neither starts before 0 nor runs
        // past the right edge minus the stroke.
        float translateLeft = progressWidth - rect.width() / 2;
        if(translateLeft <= 0){
            translateLeft = 0;
        }
        if(translateLeft + rect.width() + strokeWidth >= getMeasuredWidth()){
            translateLeft = getMeasuredWidth() - rect.width() - strokeWidth;
        }
        // Moves below the bar and indicator; the baseline at bottom - top then keeps the whole
        // text line below that point.
        canvas.translate(translateLeft,barHeight + indicatorHeight);
        canvas.drawText(text,0,textPaint.getFontMetrics().bottom-textPaint.getFontMetrics().top,textPaint);
        canvas.restoreToCount(saveCount);
    }

    private int getProgressW() {
        // Reads the trackWidth cached by drawBar, so it returns 0 before the first drawBar. With
        // max 0 the float division gives infinity, or NaN when progress is also 0, before the int
        // cast.
        return (int) (1f * progress / max * trackWidth);
    }

    /**
     * 指示器
     */
    private void drawIndicator(Canvas canvas) {
        // Centres the triangle on the fill end, offset by the left stroke, and clamps it between
        // strokeWidth and the view width minus indicatorWidth.
        float translateLeft = progressWidth - indicatorWidth / 2 + strokeWidth;
        if (translateLeft <= strokeWidth) {
            translateLeft = strokeWidth;
        }

        if (translateLeft + indicatorWidth >= getMeasuredWidth()) {
            translateLeft = getMeasuredWidth() - indicatorWidth;
        }
        int saveCount = canvas.save();
        canvas.translate(translateLeft, barHeight);
        Path path = new Path();
        // Apex at the top centre touching the bar's bottom, base indicatorHeight below, filled
        // with the stroke paint.
        path.moveTo(indicatorWidth / 2, 0);
        path.lineTo(0, indicatorHeight);
        path.lineTo(indicatorWidth, indicatorHeight);
        path.close();
        canvas.drawPath(path, strokePaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 获取属性,初始化画笔
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StreakProgressBar);
        if (typedArray != null) {
            // getDimension fallbacks are raw pixels, while the else branch converts the same
            // numbers from dp and sp.
            barHeight = (int) typedArray.getDimension(R.styleable.StreakProgressBar_spb_pb_height, 10);
            strokeWidth = typedArray.getDimension(R.styleable.StreakProgressBar_spb_stroke_with, 2);
            strokeColor = typedArray.getColor(R.styleable.StreakProgressBar_spb_stroke, Color.BLACK);
            bgColor = typedArray.getColor(R.styleable.StreakProgressBar_spb_bg_color, Color.WHITE);
            progressColor = typedArray.getColor(R.styleable.StreakProgressBar_spb_progress_color, Color.parseColor("#FFF6E748"));

            max = typedArray.getInteger(R.styleable.StreakProgressBar_spb_pb_max, 100);
            progress = typedArray.getInteger(R.styleable.StreakProgressBar_spb_pb_progress, 0);
            textSize = typedArray.getDimension(R.styleable.StreakProgressBar_spb_text_size, 12);
            textColor = typedArray.getColor(R.styleable.StreakProgressBar_spb_text_color, Color.BLACK);

            typedArray.recycle();
        } else {
            barHeight = ScreenUtils.dp2px(context, 10);
            strokeWidth = ScreenUtils.dp2px(context, 1);
            strokeColor = Color.BLACK;
            bgColor = Color.WHITE;
            progressColor = Color.parseColor("#FFF6E748");
            max = 100;
            progress = 0;
            textSize = ScreenUtils.sp2px(getContext(), 12);
            textColor = Color.BLACK;
        }
        // Integer division makes the radius half the bar height, giving fully rounded ends: a 10px
        // bar gets radius 5.
        cornerRadius = barHeight / 2;
        indicatorHeight = ScreenUtils.dp2px(context, 4);
        indicatorWidth = ScreenUtils.dp2px(context, 7);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        // The pattern bitmap is decoded from resources once and reused by every frame's scrolling.
        if (progressBitmap == null) {
            progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_streak_pb);
        }
    }

    private boolean animating = false;

    public boolean isAnimating() {
        return this.animating;
    }

    /**
     * 开始动画
     */
    public void startProgressAnimation() {
        // Setting the flag alone starts nothing; the invalidate triggers the drawBar that
        // schedules later frames.
        this.animating = true;
        postInvalidate();
    }

    /**
     * 停止动画
     */
    public void stopProgressAnimation() {
        this.animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = canvas.save();
        drawBar(canvas);
        canvas.restoreToCount(saveCount);
        drawIndicator(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        if(modeHeight == MeasureSpec.AT_MOST)  {
            int minHeight = (int) (barHeight  + textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top + ScreenUtils.dp2px(getContext(), 7));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),minHeight);
        }
    }

    /**
     * Posts no redraw, so a new max shows on the next draw, for example after setProgress.
     */
    public void setPbMax(int max){
        this.max = max;
    }

    /**
     * postInvalidate works from any thread and asks for a redraw, which recomputes progressWidth
     * from the new value.
     */
    public void setProgress(int progress){
        this.progress = progress;
        postInvalidate();
    }

    public void setText(String text){
        this.text = text;
        postInvalidate();
    }
}
