/*
 * The outline comes from a ShapeModel that can be read back. The fill is one color, the stroke a
 * color state list with its own width, and cropping is a flag.
 */
package capability;

import android.content.res.ColorStateList;

import shape.ShapeModel;

/**
 * A view drawn as a shape: outline model, fill, stroke and optional cropping of its content.
 */
public interface ShapeCapable {
    ShapeModel getShapeModel();

    void setShapeModel(ShapeModel shapeModel);

    void setEnableCrop(boolean enableCrop);

    void setSolidColor(int color);

    void setStroke(ColorStateList color);

    void setStrokeWidth(float strokeWidth);
}
