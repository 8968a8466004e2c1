/*
 * A parent passes the child's size to updateBounds and its own canvas to drawShadow; the canvas
 * shadow is switched through setShadowCanvasEnable.
 */
package capability;

import android.content.res.ColorStateList;
import android.graphics.Canvas;

/**
 * A view whose shadow its parent can paint on the parent's canvas, where the platform draws none.
 */
public interface ShadowDrawable {
    void drawShadow(Canvas canvas);

    ColorStateList getElevationShadowColor();

    void updateBounds(int width, int height);

    void setShadowCanvasEnable(boolean shadowCanvasEnable);
}
