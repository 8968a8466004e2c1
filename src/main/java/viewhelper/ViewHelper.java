/*
 * Contract for reaching views under one root by id: getView() gives the root, findView and the
 * generic getView(int) give a child, and each setter changes one child.
 */
package viewhelper;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Finds child views of one root by id and sets their common properties; setters return this for chaining.
 */
public interface ViewHelper {

    View getView();

    View findView(int id);

    <T extends View> T getView(int id);

    ViewHelper setText(int id, CharSequence text);

    ViewHelper setTextColor(int id, int color);

    /**
     * unit is one of the TypedValue complex units, such as sp or dp, and is read together with
     * size.
     */
    ViewHelper setTextSize(int id, int unit, float size);

    ViewHelper setVisibility(int id, int visibility);

    ViewHelper setOnClickListener(int id, View.OnClickListener listener);

    ViewHelper setOnTouchListener(int id, View.OnTouchListener listener);

    ViewHelper setCompoundDrawables(int id, Drawable left, Drawable top, Drawable right, Drawable bottom);

    ViewHelper setBackgroundResource(int id, int resId);

    ViewHelper setImageDrawable(int id, Drawable drawable);
}
