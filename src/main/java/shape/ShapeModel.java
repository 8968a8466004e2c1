/*
 * Holds one corner style for a rectangle and turns it into a Path. A cut size gives a chamfered
 * eight-sided outline, a radius gives a rounded rectangle, and neither gives a plain rectangle.
 */
package shape;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * The outline of a shaped view: a rectangle whose corners are rounded by a radius or cut by a size.
 */
public class ShapeModel {
    private float cornerRadius;
    private float cornerCut;

    public ShapeModel() {
    }

    public ShapeModel(float cornerRadius, float cornerCut) {
        this.cornerRadius = cornerRadius;
        this.cornerCut = cornerCut;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Setting a radius clears the cut, and setting a cut clears the radius, so the setters keep
     * one style at a time. The two-value constructor can set both, and buildPath then uses the
     * cut.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.cornerCut = 0;
    }

    public float getCornerCut() {
        return cornerCut;
    }

    public void setCornerCut(float cornerCut) {
        this.cornerCut = cornerCut;
        this.cornerRadius = 0;
    }

    /**
     * Fills path with this outline over bounds.
     */
    public void buildPath(RectF bounds, Path path) {
        // Reset first, so the path holds only this outline even when the same Path is reused.
        path.reset();
        // Half the shorter side, so corners on opposite sides never overlap. Example: 100x40
        // bounds with a cut of 30 use 20.
        float max = Math.min(bounds.width(), bounds.height()) / 2;
        if (cornerCut > 0) {
            float c = Math.min(cornerCut, max);
            // The path starts on the top edge just after the top-left cut and goes clockwise round
            // the eight points.
            path.moveTo(bounds.left + c, bounds.top);
            path.lineTo(bounds.right - c, bounds.top);
            path.lineTo(bounds.right, bounds.top + c);
            path.lineTo(bounds.right, bounds.bottom - c);
            path.lineTo(bounds.right - c, bounds.bottom);
            path.lineTo(bounds.left + c, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom - c);
            path.lineTo(bounds.left, bounds.top + c);
            path.close();
        } else if (cornerRadius > 0) {
            float r = Math.min(cornerRadius, max);
            path.addRoundRect(bounds, r, r, Path.Direction.CW);
        } else {
            path.addRect(bounds, Path.Direction.CW);
        }
    }
}
