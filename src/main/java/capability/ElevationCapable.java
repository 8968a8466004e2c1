/*
 * Gathers the elevation setters a shadow-drawing view exposes: elevation and translation Z as
 * floats, one shadow color state list, and separate ambient and spot outline colors.
 */
package capability;

import android.content.res.ColorStateList;

/**
 * A view whose elevation shadow, with its colors, is managed by the view itself.
 */
public interface ElevationCapable {
    float getElevation();

    void setElevation(float elevation);

    float getTranslationZ();

    void setTranslationZ(float translationZ);

    ColorStateList getElevationShadowColor();

    void setElevationShadowColor(ColorStateList color);

    void setOutlineAmbientShadowColor(ColorStateList color);

    void setOutlineSpotShadowColor(ColorStateList color);
}
