/*
 * Describes a walk over a view tree. boundsOf gives a view's bounds as JSON. dispatchToView passes
 * each child to a callback together with the visitor, the container bounds and whether the parent
 * is visible.
 */
package app.viewtree;

import android.view.View;

import org.json.JSONObject;

/**
 * Walks a view tree: reports a view's bounds and hands its children to a callback.
 */
public interface ViewTreeVisitor {

    JSONObject boundsOf(View view);

    void dispatchToView(View view, JSONObject containerBounds, ViewVisitorCallback callback,
                        boolean zSorted, boolean parentVisible);

    /**
     * Receives each child view with the visitor that handles it.
     */
    interface ViewVisitorCallback {

        void visit(View view, ViewTreeVisitor visitor, JSONObject containerBounds, boolean parentVisible);
    }
}
