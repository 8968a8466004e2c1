/*
 * Holds one JF widget's shape state and paints it. The owning view calls initAttributes once and
 * draw on each frame, passing a callback for its own content; a shadow-drawing parent calls
 * drawShadow with its canvas. The outline is a Path that the ShapeModel builds from bounds
 * starting at 0,0 and matching the view's size. updateBounds rebuilds it, and draw rebuilds it
 * again whenever the size no longer matches. Setters for fill, stroke or shape invalidate the
 * view, and setters for the shadow also repaint the parent. Elevation, translationZ and the two
 * outline colors are public fields that the views read and write directly, with no invalidation
 * here.
 */
package com.bo.hooked.common.ui.framework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.bo.hooked.common.ui.R;

import shape.ShapeModel;

/**
 * Draws a JF widget's shape: fill or gradient, stroke, content cropping and the compat elevation
 * shadow. Every JF styleable lists the same jf_ attributes, so the JFFrameLayout indices fit all.
 */
public class ShapeDelegate {
    /**
     * Values of jf_gradient_orientation. draw treats anything other than GRADIENT_VERTICAL as
     * horizontal.
     */
    public static final int GRADIENT_HORIZONTAL = 0;
    public static final int GRADIENT_VERTICAL = 1;

    /**
     * Stored elevation and Z, which the views' getters report and drawShadow adds together.
     * Setting them here never invalidates.
     */
    public float elevation;
    public float translationZ;
    /**
     * Outline shadow colors. The views resolve them per drawable state, and in compat mode a view
     * with both colors set runs with platform elevation 0.
     */
    public ColorStateList ambientShadowColor;
    public ColorStateList spotShadowColor;

    private final Context context;
    private final View view;
    /**
     * setShapeModel replaces this but never sets it to null. The corner setters change it in
     * place.
     */
    private ShapeModel shapeModel = new ShapeModel();
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of 0 means no fill. A non-null gradientColors takes priority over it.
     */
    private int solidColor;
    /**
     * Holds two colors, start then end, and is set only when both gradient attributes are present.
     */
    private int[] gradientColors;
    private int gradientOrientation = GRADIENT_HORIZONTAL;
    private ColorStateList stroke;
    private float strokeWidth;
    /**
     * Color of the parent-painted compat shadow. Null turns that shadow off.
     */
    private ColorStateList elevationShadowColor;
    private boolean enableCrop;
    private boolean shadowCanvasEnable = true;

    /**
     * Lets draw hand the view's own content back to the view between background and stroke.
     */
    public interface DrawCallback {
        void drawContent(Canvas canvas);
    }

    public ShapeDelegate(Context context, View view) {
        this.context = context;
        this.view = view;
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    public void initAttributes(AttributeSet attrs, int[] styleable, int defStyleAttr) {
        // defStyleRes is 0, so values come only from the given attributes, the defStyleAttr style
        // and the theme.
        TypedArray a = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
        solidColor = a.getColor(R.styleable.JFFrameLayout_jf_solid_color, 0);
        stroke = a.getColorStateList(R.styleable.JFFrameLayout_jf_stroke_color);
        strokeWidth = a.getDimension(R.styleable.JFFrameLayout_jf_stroke_width, 0);
        float cornerRadius = a.getDimension(R.styleable.JFFrameLayout_jf_corner_radius, 0);
        float cornerCut = a.getDimension(R.styleable.JFFrameLayout_jf_corner_cut, 0);
        // A positive cut takes priority over the radius. For example, a cut of 8dp with a radius
        // of 12dp gives a cut shape, and the radius is ignored.
        if (cornerCut > 0) {
            shapeModel.setCornerCut(cornerCut);
        } else {
            shapeModel.setCornerRadius(cornerRadius);
        }
        // When only one gradient color is given, gradientColors stays null and the solid color is
        // used.
        if (a.hasValue(R.styleable.JFFrameLayout_jf_gradient_start_color)
                && a.hasValue(R.styleable.JFFrameLayout_jf_gradient_end_color)) {
            gradientColors = new int[]{a.getColor(R.styleable.JFFrameLayout_jf_gradient_start_color, 0),
                    a.getColor(R.styleable.JFFrameLayout_jf_gradient_end_color, 0)};
        }
        gradientOrientation = a.getInt(R.styleable.JFFrameLayout_jf_gradient_orientation, GRADIENT_HORIZONTAL);
        elevationShadowColor = a.getColorStateList(R.styleable.JFFrameLayout_jf_shadow_color);
        enableCrop = a.getBoolean(R.styleable.JFFrameLayout_jf_enable_crop, false);
        a.recycle();
        // The shape itself paints the background, so a plain ViewGroup must draw too.
        view.setWillNotDraw(false);
    }

    public void updateBounds(int width, int height) {
        // Bounds start at 0,0 in the view's own coordinates. drawShadow translates the same path
        // onto the parent's canvas.
        bounds.set(0, 0, width, height);
        shapeModel.buildPath(bounds, path);
    }

    public void updateShape() {
        updateBounds(view.getWidth(), view.getHeight());
        view.invalidate();
    }

    public void draw(Canvas canvas, DrawCallback callback) {
        // Covers a draw before the first layout, and a size change that never reached onLayout
        // with changed set.
        if (bounds.width() != view.getWidth() || bounds.height() != view.getHeight()) {
            updateBounds(view.getWidth(), view.getHeight());
        }
        if (gradientColors != null) {
            // Example: for a 200 by 80 view, the end point is 200,0 for horizontal and 0,80 for
            // vertical. CLAMP extends the end colors past it.
            float endX = gradientOrientation == GRADIENT_VERTICAL ? 0 : bounds.width();
            float endY = gradientOrientation == GRADIENT_VERTICAL ? bounds.height() : 0;
            // A new LinearGradient is created on each draw, so changes to orientation or size
            // apply on the next frame.
            fillPaint.setShader(new LinearGradient(0, 0, endX, endY, gradientColors, null, Shader.TileMode.CLAMP));
            canvas.drawPath(path, fillPaint);
        } else if (solidColor != 0) {
            fillPaint.setShader(null);
            fillPaint.setColor(solidColor);
            canvas.drawPath(path, fillPaint);
        }
        // Only the content is clipped. The fill above and the stroke below are already drawn along
        // the path.
        if (enableCrop) {
            int save = canvas.save();
            canvas.clipPath(path);
            callback.drawContent(canvas);
            canvas.restoreToCount(save);
        } else {
            callback.drawContent(canvas);
        }
        // The stroke is drawn last, over the content. It is centered on the path, so half its
        // width falls outside the fill.
        if (stroke != null && strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(stroke.getColorForState(view.getDrawableState(), stroke.getDefaultColor()));
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Paints the shadow on the parent's canvas, under the view's position, offset and blurred by
     * elevation plus translationZ.
     */
    public void drawShadow(Canvas canvas) {
        float z = elevation + translationZ;
        // Returning when z is 0 or less also keeps the BlurMaskFilter radius positive, which that
        // class requires.
        if (!shadowCanvasEnable || elevationShadowColor == null || z <= 0 || view.getVisibility() != View.VISIBLE) {
            return;
        }
        shadowPaint.setColor(elevationShadowColor.getColorForState(view.getDrawableState(), elevationShadowColor.getDefaultColor()));
        // Example: elevation 6 and translationZ 2 give a z of 8, a blur radius of 8 and a downward
        // offset of 4.
        shadowPaint.setMaskFilter(new BlurMaskFilter(z, BlurMaskFilter.Blur.NORMAL));
        int save = canvas.save();
        // The canvas belongs to the parent, so the path is moved to this view's left and top plus
        // its X and Y translation, then down by half of z.
        canvas.translate(view.getLeft() + view.getTranslationX(), view.getTop() + view.getTranslationY() + z / 2);
        canvas.drawPath(path, shadowPaint);
        canvas.restoreToCount(save);
    }

    public ColorStateList getElevationShadowColor() {
        return elevationShadowColor;
    }

    public void setElevationShadowColor(ColorStateList elevationShadowColor) {
        this.elevationShadowColor = elevationShadowColor;
        // The shadow is painted by the parent, so the parent is repainted along with the view.
        invalidateParent();
    }

    public void setElevationShadowColor(int color) {
        setElevationShadowColor(ColorStateList.valueOf(color));
    }

    public int[] getGradientColor() {
        return gradientColors;
    }

    public int getGradientOrientation() {
        return gradientOrientation;
    }

    public void setGradientOrientation(int gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
        view.invalidate();
    }

    public ShapeModel getShapeModel() {
        return shapeModel;
    }

    public void setShapeModel(ShapeModel shapeModel) {
        // Null is replaced by a default model rather than stored, so draw and the corner setters
        // always have a model.
        this.shapeModel = shapeModel == null ? new ShapeModel() : shapeModel;
        updateShape();
    }

    public ColorStateList getStroke() {
        return stroke;
    }

    public void setStroke(ColorStateList stroke) {
        this.stroke = stroke;
        view.invalidate();
    }

    public void setStroke(int color) {
        setStroke(ColorStateList.valueOf(color));
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        view.invalidate();
    }

    public void setCornerCut(float cornerCut) {
        shapeModel.setCornerCut(cornerCut);
        updateShape();
    }

    public void setCornerRadius(float cornerRadius) {
        shapeModel.setCornerRadius(cornerRadius);
        updateShape();
    }

    public void setElevation(float elevation) {
        // Does not invalidate. The views decide what to repaint before they store the value.
        this.elevation = elevation;
    }

    public void setTranslationZ(float translationZ) {
        this.translationZ = translationZ;
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        view.invalidate();
    }

    public void setShadowCanvasEnable(boolean shadowCanvasEnable) {
        this.shadowCanvasEnable = shadowCanvasEnable;
        invalidateParent();
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        view.invalidate();
    }

    public void setOutlineAmbientShadowColor(ColorStateList color) {
        // Only stored here. The views push it to the platform and repaint when needed.
        this.ambientShadowColor = color;
    }

    private void invalidateParent() {
        // A parent that is not a View is skipped. postInvalidate may be called from any thread.
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).postInvalidate();
        }
        view.invalidate();
    }
}
