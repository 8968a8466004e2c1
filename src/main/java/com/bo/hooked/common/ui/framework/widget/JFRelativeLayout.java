/*
 * Gives a RelativeLayout a configurable shape, stroke, gradient, crop and coloured elevation
 * shadow by forwarding almost every call to a ShapeDelegate created right after the superclass
 * constructor. Drawing runs through the delegate, which receives a callback back into the plain
 * RelativeLayout drawing. Elevation and translation Z are stored on the delegate, and what reaches
 * the platform depends on ShadowFlags: with coloured shadow support the platform gets the real
 * values; with plain elevation support and both shadow colours set it gets 0; with neither, the
 * parent is asked to redraw. As a parent, the layout has ShadowDrawable children paint their
 * shadow before it draws them.
 */
package com.bo.hooked.common.ui.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.R;

import shadow.ShadowFlags;

import shape.ShapeModel;

import capability.ElevationCapable;
import capability.GradientCapable;
import capability.ShadowDrawable;
import capability.ShapeCapable;

public class JFRelativeLayout extends RelativeLayout implements ElevationCapable, ShadowDrawable,
        ShapeCapable, GradientCapable {

    /**
     * Assigned in the three-argument constructor after the superclass constructor returns. Every
     * delegating method assumes it is non-null, except the elevation and translation Z accessors,
     * which the superclass constructor can call before it is assigned.
     */
    private ShapeDelegate shapeHelper;

    /**
     * Chains to the two-argument constructor with no attributes, which in turn passes defStyleAttr
     * 0.
     */
    public JFRelativeLayout(Context context) {
        this(context, null);
    }

    @Override
    public void drawShadow(Canvas canvas) {
        // Paints this view's shadow onto the canvas it is given; a parent calls this from
        // drawChild before drawing the view itself, so the shadow lands beneath it.
        shapeHelper.drawShadow(canvas);
    }

    @Override
    public void updateBounds(int w, int h) {
        shapeHelper.updateBounds(w, h);
    }

    /**
     * Runs the unmodified RelativeLayout drawing; the draw callback must use this rather than
     * draw, which would re-enter the override below and recurse.
     */
    public void drawSuper(@NonNull Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Called from the three-argument constructor once the superclass is built; the delegate reads
     * its styled attributes from the JFRelativeLayout styleable with the given default style
     * attribute.
     */
    protected void initShapeHelper(AttributeSet attrs, int defStyleAttr) {
        shapeHelper = new ShapeDelegate(getContext(), this);
        shapeHelper.initAttributes(attrs, R.styleable.JFRelativeLayout, defStyleAttr);
    }

    /**
     * Skips a direct super.draw call on purpose: the delegate decides how the normal content,
     * reached through the callback, is combined with shape and shadow.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(@NonNull Canvas canvas) {
        System.currentTimeMillis();
        // With coloured outline shadows, the stored colour lists are resolved against the current
        // drawable state on every draw, so pressed or focused states get their own shadow colour;
        // a state with no entry falls back to the default colour.
        if (ShadowFlags.shadowColorSupported) {
            if (shapeHelper.spotShadowColor != null) {
                super.setOutlineSpotShadowColor(shapeHelper.spotShadowColor
                        .getColorForState(getDrawableState(), shapeHelper.spotShadowColor.getDefaultColor()));
            }
            if (shapeHelper.ambientShadowColor != null) {
                super.setOutlineAmbientShadowColor(shapeHelper.ambientShadowColor
                        .getColorForState(getDrawableState(), shapeHelper.ambientShadowColor.getDefaultColor()));
            }
        }
        shapeHelper.draw(canvas, new ShapeDelegate.DrawCallback() {
            @Override
            public void drawContent(Canvas canvas) {
                JFRelativeLayout.this.drawSuper(canvas);
            }
        });
        System.currentTimeMillis();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A child paints its own shadow only when the platform cannot colour outline shadows, the
        // child implements ShadowDrawable and it has a shadow colour; every other child is drawn
        // normally.
        if (!(child instanceof ShadowDrawable) || ShadowFlags.shadowColorSupported) {
            return super.drawChild(canvas, child, drawingTime);
        }
        ShadowDrawable elevationCapable = (ShadowDrawable) child;
        if (elevationCapable.getElevationShadowColor() != null) {
            // Runs before super.drawChild so the shadow sits under the child's content.
            elevationCapable.drawShadow(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public float getElevation() {
        // Reports the delegate's stored value rather than the platform's, because setElevation may
        // have set the platform elevation to 0.
        if (shapeHelper == null) {
            return super.getElevation();
        }
        return shapeHelper.elevation;
    }

    @Override
    public ColorStateList getElevationShadowColor() {
        return shapeHelper.getElevationShadowColor();
    }

    public int[] getGradientColor() {
        return shapeHelper.getGradientColor();
    }

    public int getGradientOrientation() {
        return shapeHelper.getGradientOrientation();
    }

    @Override
    public ShapeModel getShapeModel() {
        return shapeHelper.getShapeModel();
    }

    public ColorStateList getStroke() {
        return shapeHelper.getStroke();
    }

    public float getStrokeWidth() {
        return shapeHelper.getStrokeWidth();
    }

    @Override
    public float getTranslationZ() {
        // Like getElevation, this returns the stored value, not the possibly zeroed platform one.
        if (shapeHelper == null) {
            return super.getTranslationZ();
        }
        return shapeHelper.translationZ;
    }

    /**
     * 设置边框颜色
     *
     * @param color int
     */
    public void setStroke(@ColorInt int color) {
        shapeHelper.setStroke(color);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The shape is rebuilt only when bounds changed and both sides are non-zero, so an
        // unchanged or collapsed view keeps its current shape.
        if (!changed) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        shapeHelper.updateShape();
    }

    /**
     * 设置切角
     */
    public void setCornerCut(float cornerCut) {
        shapeHelper.setCornerCut(cornerCut);
    }

    /**
     * 设置圆角
     */
    public void setCornerRadius(float cornerRadius) {
        shapeHelper.setCornerRadius(cornerRadius);
    }

    @Override
    public void setElevation(float elevation) {
        // Calls made during the superclass constructor, before the delegate exists, go straight to
        // the platform.
        if (shapeHelper == null) {
            super.setElevation(elevation);
            return;
        }
        if (ShadowFlags.shadowColorSupported) {
            super.setElevation(elevation);
            super.setTranslationZ(shapeHelper.translationZ);
        } else if (ShadowFlags.elevationSupported) {
            // Example: with elevation but no shadow colour support, and ambient and spot colours
            // both set, a call with 8 leaves platform elevation and translation Z at 0 so no
            // uncoloured platform shadow appears, while the delegate still records 8.
            if (shapeHelper.ambientShadowColor != null && shapeHelper.spotShadowColor != null) {
                super.setElevation(0);
                super.setTranslationZ(0);
            } else {
                super.setElevation(elevation);
                super.setTranslationZ(shapeHelper.translationZ);
            }
        } else {
            // Without platform elevation nothing changes on the platform, so the parent is asked
            // to redraw, which is where drawChild paints child shadows; this comparison must run
            // before the delegate is updated below, or the old value would be gone.
            if (elevation != shapeHelper.elevation) {
                if (getParent() != null) {
                    ((View) getParent()).postInvalidate();
                }
            }
        }
        shapeHelper.setElevation(elevation);
    }

    public void setElevationShadowColor(@ColorInt int elevationShadowColor) {
        shapeHelper.setElevationShadowColor(elevationShadowColor);
    }

    @Override
    public void setElevationShadowColor(ColorStateList elevationShadowColor) {
        shapeHelper.setElevationShadowColor(elevationShadowColor);
    }

    @Override
    public void setEnableCrop(boolean enableCrop) {
        shapeHelper.setEnableCrop(enableCrop);
    }

    @Override
    public void setGradientOrientation(int orientation) {
        shapeHelper.setGradientOrientation(orientation);
    }

    @Override
    public void setOutlineAmbientShadowColor(@NonNull ColorStateList color) {
        shapeHelper.setOutlineAmbientShadowColor(color);
        if (ShadowFlags.shadowColorSupported) {
            super.setOutlineAmbientShadowColor(color.getColorForState(getDrawableState(), color.getDefaultColor()));
        } else {
            // Without coloured shadow support, re-applying the stored elevation makes setElevation
            // choose its branch again now that this colour is set, which may zero the platform
            // shadow.
            setElevation(shapeHelper.elevation);
            setTranslationZ(shapeHelper.translationZ);
        }
    }

    @Override
    public void setOutlineSpotShadowColor(@NonNull ColorStateList color) {
        shapeHelper.spotShadowColor = color;
        if (ShadowFlags.shadowColorSupported) {
            super.setOutlineSpotShadowColor(color.getColorForState(getDrawableState(), color.getDefaultColor()));
        } else {
            // Same re-evaluation as for the ambient colour, now with the spot colour present.
            setElevation(shapeHelper.elevation);
            setTranslationZ(shapeHelper.translationZ);
        }
    }

    @Override
    public void setShadowCanvasEnable(boolean shadowCanvasEnable) {
        shapeHelper.setShadowCanvasEnable(shadowCanvasEnable);
    }

    @Override
    public void setShapeModel(ShapeModel shapeModel) {
        shapeHelper.setShapeModel(shapeModel);
    }

    @Override
    public void setSolidColor(@ColorInt int color) {
        shapeHelper.setSolidColor(color);
    }

    @Override
    public void setStroke(ColorStateList color) {
        shapeHelper.setStroke(color);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        shapeHelper.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (shapeHelper == null) {
            super.setTranslationZ(translationZ);
            return;
        }
        // An unchanged value returns at once, leaving both platform and delegate untouched.
        if (translationZ == shapeHelper.translationZ) {
            return;
        }
        if (ShadowFlags.shadowColorSupported) {
            super.setTranslationZ(translationZ);
        } else if (ShadowFlags.elevationSupported) {
            // Mirrors setElevation: with both shadow colours set on a platform lacking coloured
            // shadows, the platform translation stays at 0.
            if (shapeHelper.ambientShadowColor != null && shapeHelper.spotShadowColor != null) {
                super.setTranslationZ(0);
            } else {
                super.setTranslationZ(translationZ);
            }
        } else {
            if (translationZ != shapeHelper.translationZ) {
                if (getParent() != null) {
                    ((View) getParent()).postInvalidate();
                }
            }
        }
        shapeHelper.setTranslationZ(translationZ);
    }

    public JFRelativeLayout(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0, so no default style attribute from the theme is looked up.
        this(context, attrs, 0);
    }

    public JFRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The delegate exists only after super returns; until then the null-checking elevation and
        // translation Z methods fall back to the platform.
        super(context, attrs, defStyleAttr);
        initShapeHelper(attrs, defStyleAttr);
    }
}
