/*
 * A FrameLayout that hands its shape, stroke, gradient, corner and shadow handling to a
 * ShapeDelegate built in the constructor. Drawing goes through the delegate, which draws the
 * frame's own content by calling back into drawSuper. Elevation and translationZ are stored on the
 * delegate as the logical values the getters report. They are copied to the platform, or replaced
 * with zero, depending on ShadowFlags and on whether both shadow colours are set. When the
 * platform cannot colour shadows, drawChild paints the shadows of ShadowDrawable children.
 */
package com.bo.hooked.common.ui.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bo.hooked.common.ui.R;

import shadow.ShadowFlags;

import shape.ShapeModel;

import capability.ElevationCapable;
import capability.GradientCapable;
import capability.ShadowDrawable;
import capability.ShapeCapable;

public class JFFrameLayout extends FrameLayout implements ElevationCapable, ShadowDrawable, ShapeCapable, GradientCapable {
    /**
     * Null until the superclass constructor has returned. During that time the elevation and
     * translationZ overrides fall back to the platform; the other methods assume the delegate is
     * set.
     */
    private ShapeDelegate shapeDelegate;

    public JFFrameLayout(Context context) {
        this(context, null);
    }

    public JFFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JFFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShapeDelegate(attrs,defStyleAttr);
    }

    @Override
    public void drawShadow(Canvas canvas) {
        shapeDelegate.drawShadow(canvas);
    }

    @Override
    public void updateBounds(int width, int height) {
        shapeDelegate.updateBounds(width, height);
    }

    public void drawSuper(@NonNull Canvas canvas){
        // Runs FrameLayout's own draw. The delegate reaches it through the callback passed in
        // draw.
        super.draw(canvas);
    }

    /**
     * Binds the delegate to the JFFrameLayout styleable. It is protected, so subclasses can
     * override it.
     */
    protected void initShapeDelegate(AttributeSet attrs, int defStyleAttr){
        shapeDelegate = new ShapeDelegate(getContext(),this);
        shapeDelegate.initAttributes(attrs, R.styleable.JFFrameLayout, defStyleAttr);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(@NonNull Canvas canvas) {
        System.currentTimeMillis();
        // With platform colour support, both colour lists are resolved for the current drawable
        // state on each draw. This keeps the native shadow colours in step with state changes.
        if (ShadowFlags.shadowColorSupported) {
            if (shapeDelegate.spotShadowColor != null) {
                super.setOutlineSpotShadowColor(shapeDelegate.spotShadowColor.getColorForState(getDrawableState(), shapeDelegate.spotShadowColor.getDefaultColor()));
            }
            if (shapeDelegate.ambientShadowColor != null) {
                super.setOutlineAmbientShadowColor(shapeDelegate.ambientShadowColor.getColorForState(getDrawableState(), shapeDelegate.ambientShadowColor.getDefaultColor()));
            }
        }
        // The delegate controls what is drawn around the normal content and calls drawContent for
        // that content.
        shapeDelegate.draw(canvas, new ShapeDelegate.DrawCallback() {
            @Override
            public void drawContent(Canvas canvas) {
                JFFrameLayout.this.drawSuper(canvas);
            }
        });
        System.currentTimeMillis();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Child shadows are painted here only when the platform cannot colour shadows and the
        // child reports a shadow colour. Painting happens before super.drawChild, so the child
        // covers its shadow.
        if (child instanceof ShadowDrawable){
            if (!ShadowFlags.shadowColorSupported) {
                if (((ShadowDrawable) child).getElevationShadowColor() != null) {
                    ((ShadowDrawable) child).drawShadow(canvas);
                }
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public float getElevation() {
        // Reached from the superclass constructor before the delegate exists.
        if (shapeDelegate == null) {
            return super.getElevation();
        }
        return shapeDelegate.elevation;
    }

    @Override
    public ColorStateList getElevationShadowColor() {
        return shapeDelegate.getElevationShadowColor();
    }

    public int[] getGradientColor() {
        return shapeDelegate.getGradientColor();
    }

    public int getGradientOrientation() {
        return shapeDelegate.getGradientOrientation();
    }

    @Override
    public ShapeModel getShapeModel() {
        return shapeDelegate.getShapeModel();
    }

    public ColorStateList getStroke() {
        return shapeDelegate.getStroke();
    }

    public float getStrokeWidth() {
        return shapeDelegate.getStrokeWidth();
    }

    @Override
    public float getTranslationZ() {
        if (shapeDelegate == null) {
            return super.getTranslationZ();
        }
        return shapeDelegate.translationZ;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The shape is recomputed only when the bounds changed and both sides are non-zero.
        if (changed){
            if (getWidth() == 0 || getHeight() == 0)
                return;
            shapeDelegate.updateShape();
        }
    }

    public void setCornerCut(float cornerCut) {
        shapeDelegate.setCornerCut(cornerCut);
    }

    public void setCornerRadius(float cornerRadius) {
        shapeDelegate.setCornerRadius(cornerRadius);
    }

    @Override
    public void setElevation(float elevation) {
        if (shapeDelegate == null) {
            super.setElevation(elevation);
            return;
        }
        if (ShadowFlags.shadowColorSupported) {
            super.setElevation(elevation);
            super.setTranslationZ(shapeDelegate.translationZ);
        }else {
            if (ShadowFlags.elevationSupported) {
                // With native elevation but no colour support, having both custom colours set
                // zeroes the platform elevation so no default-coloured shadow appears. With either
                // colour missing, the real values pass through.
                if (shapeDelegate.ambientShadowColor != null && shapeDelegate.spotShadowColor != null) {
                    super.setElevation(0);
                    super.setTranslationZ(0f);
                } else {
                    super.setElevation(elevation);
                    super.setTranslationZ(shapeDelegate.translationZ);
                }
            } else {
                // Here the shadow is drawn by the parent, so a changed value only triggers a
                // parent redraw.
                if (elevation != shapeDelegate.elevation) {
                    if (getParent() != null) {
                        ((View) (getParent())).postInvalidate();
                    }
                }
            }
        }

        // Saved after the comparison above, so that comparison uses the old value.
        shapeDelegate.setElevation(elevation);
    }

    @Override
    public void setElevationShadowColor(ColorStateList elevationShadowColor) {
        shapeDelegate.setElevationShadowColor(elevationShadowColor);
    }

    public void setElevationShadowColor(int i) {
        shapeDelegate.setElevationShadowColor(i);
    }

    @Override
    public void setEnableCrop(boolean enableCrop) {
        shapeDelegate.setEnableCrop(enableCrop);
    }

    @Override
    public void setGradientOrientation(int gradientOrientation) {
        shapeDelegate.setGradientOrientation(gradientOrientation);
    }

    @Override
    public void setOutlineAmbientShadowColor(ColorStateList ambientShadowColor) {
        shapeDelegate.setOutlineAmbientShadowColor(ambientShadowColor);
        if (ShadowFlags.shadowColorSupported) {
            // A null list would fail here because it is dereferenced. A state with no entry falls
            // back to the default colour.
            super.setOutlineAmbientShadowColor(ambientShadowColor.getColorForState(getDrawableState(), ambientShadowColor.getDefaultColor()));
        }else {
            // A colour change can switch native elevation between zero and its real value, so the
            // elevation logic runs again. The setTranslationZ call passes the stored value and
            // returns at its equality check.
            setElevation(shapeDelegate.elevation);
            setTranslationZ(shapeDelegate.translationZ);
        }
    }

    @Override
    public void setOutlineSpotShadowColor(ColorStateList spotShadowColor) {
        // The spot color is stored in the delegate's spotShadowColor.
        shapeDelegate.spotShadowColor = spotShadowColor;
        if (ShadowFlags.shadowColorSupported) {
            // The spot colour follows the same rules as the ambient colour above, including the
            // non-null requirement.
            super.setOutlineSpotShadowColor(spotShadowColor.getColorForState(getDrawableState(), spotShadowColor.getDefaultColor()));
        }else {
            setElevation(shapeDelegate.elevation);
            setTranslationZ(shapeDelegate.translationZ);
        }
    }

    @Override
    public void setShadowCanvasEnable(boolean shadowCanvasEnable) {
        shapeDelegate.setShadowCanvasEnable(shadowCanvasEnable);
    }

    @Override
    public void setShapeModel(ShapeModel shapeModel) {
        shapeDelegate.setShapeModel(shapeModel);
    }

    @Override
    public void setSolidColor(@ColorInt int solidColor) {
        shapeDelegate.setSolidColor(solidColor);
    }

    @Override
    public void setStroke(ColorStateList stroke) {
        shapeDelegate.setStroke(stroke);
    }

    public void setStroke(int i) {
        shapeDelegate.setStroke(i);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        shapeDelegate.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (shapeDelegate == null) {
            super.setTranslationZ(translationZ);
            return;
        }
        // without native elevation the parent draws the shadow, so it is asked to redraw
        if (translationZ == shapeDelegate.translationZ)
            return;
        // Mirrors the choice in setElevation for translationZ. The value is passed through, zeroed
        // when both colours are set without colour support, or handled by a parent redraw.
        if (ShadowFlags.shadowColorSupported){
            super.setTranslationZ(translationZ);
        }else {
            if (ShadowFlags.elevationSupported) {
                if (shapeDelegate.ambientShadowColor != null && shapeDelegate.spotShadowColor != null) {
                    super.setTranslationZ(0f);
                }else{
                    super.setTranslationZ(translationZ);
                }
            } else {
                if (translationZ != shapeDelegate.translationZ) {
                    if (getParent() != null) {
                        ((View) (getParent())).postInvalidate();
                    }
                }
            }
        }
        // Saved last, after the platform has been updated.
        shapeDelegate.setTranslationZ(translationZ);
    }
}
