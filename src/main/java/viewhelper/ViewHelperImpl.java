/*
 * Resolves ids to child views with findViewById on the root and keeps each found view in a
 * SparseArray, so repeat lookups skip the tree walk. Every setter goes through findView, checks
 * that the view has the type the call needs, and otherwise does nothing before returning this for
 * chaining.
 */
package viewhelper;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHelper over one root view; looked-up children are cached by id. A missing child makes the setters do nothing.
 */
public class ViewHelperImpl implements ViewHelper {
    private final View root;
    /**
     * Holds hits only: an id that was not found is looked up again on each call, and a cached view
     * stays here even after it leaves the hierarchy.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHelperImpl(View root) {
        this.root = root;
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public View findView(int id) {
        View view = views.get(id);
        // With a null root every lookup returns null and every setter becomes a no-op.
        if (view == null && root != null) {
            view = root.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T getView(int id) {
        // The cast is unchecked: asking for the wrong type throws ClassCastException where the
        // caller assigns the result.
        return (T) findView(id);
    }

    @Override
    public ViewHelper setText(int id, CharSequence text) {
        View view = findView(id);
        // TextView subclasses such as Button or EditText pass this check; any other view is
        // skipped with no error.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    @Override
    public ViewHelper setTextColor(int id, int color) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    @Override
    public ViewHelper setTextSize(int id, int unit, float size) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(unit, size);
        }
        return this;
    }

    @Override
    public ViewHelper setVisibility(int id, int visibility) {
        View view = findView(id);
        // Every view takes a visibility, so only a missing view is skipped.
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    @Override
    public ViewHelper setOnClickListener(int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    @Override
    public ViewHelper setOnTouchListener(int id, View.OnTouchListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnTouchListener(listener);
        }
        return this;
    }

    @Override
    public ViewHelper setCompoundDrawables(int id, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        View view = findView(id);
        // Each drawable is sized to its intrinsic bounds; a null one leaves that side empty.
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
        return this;
    }

    @Override
    public ViewHelper setBackgroundResource(int id, int resId) {
        View view = findView(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    @Override
    public ViewHelper setImageDrawable(int id, Drawable drawable) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        return this;
    }
}
