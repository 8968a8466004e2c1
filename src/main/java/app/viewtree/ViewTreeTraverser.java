/*
 * Walks one level of a view tree at a time. dispatchToView hands each child of a ViewGroup to the
 * callback together with this traverser, so the callback can recurse by calling dispatchToView on
 * the child. Children go in index order, or grouped by Z when zSorted is true on API 21 or later.
 * boundsOf gives a view's on-screen position and size for the callback.
 */
package app.viewtree;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import util.ReportGuard;

public class ViewTreeTraverser implements ViewTreeVisitor {
    /**
     * Every boundsOf call reuses and overwrites both entries, and the values are passed on as
     * ints, so the returned bounds don't depend on this array afterwards.
     */
    private final int[] location = new int[2];

    private void dispatchToChildren(ViewGroup p, JSONObject containerBounds,
                                    ViewTreeVisitor.ViewVisitorCallback callback, boolean parentVisible) {
        for (int i = 0; i < p.getChildCount(); i++) {
            callback.visit(p.getChildAt(i), this, containerBounds, parentVisible);
        }
    }

    @TargetApi(21)
    private void dispatchByZOrder(ViewGroup p, JSONObject containerBounds,
                                  ViewTreeVisitor.ViewVisitorCallback callback, boolean parentVisible) {
        // Children with the same Z value share one list and keep their child-index order inside
        // it.
        HashMap<Float, ArrayList<View>> byZ = new HashMap<Float, ArrayList<View>>();

        for (int i = 0; i < p.getChildCount(); i++) {
            View child = p.getChildAt(i);
            float z = child.getZ();

            ArrayList<View> group = byZ.get(z);

            if (group == null) {
                group = new ArrayList<View>();
                byZ.put(z, group);
            }

            group.add(child);
        }

        ArrayList<Float> keys = new ArrayList<Float>(byZ.keySet());
        // The ascending sort puts the lowest Z first, e.g. children with Z 1, 0 and 1 are visited
        // as child 1, then child 0, then child 2.
        Collections.sort(keys);

        for (Float z : keys) {
            ArrayList<View> group = byZ.get(z);

            for (View child : group) {
                callback.visit(child, this, containerBounds, parentVisible);
            }
        }
    }

    @Override
    public JSONObject boundsOf(View view) {
        // A null view yields zero bounds instead of throwing.
        if (view == null) {
            return ReportGuard.makeBounds(0, 0, 0, 0);
        }

        int w = view.getWidth();
        int h = view.getHeight();

        view.getLocationOnScreen(location);
        return ReportGuard.makeBounds(location[0], location[1], w, h);
    }

    @Override
    public void dispatchToView(View view, JSONObject containerBounds,
                               ViewTreeVisitor.ViewVisitorCallback callback, boolean zSorted, boolean parentVisible) {
        // A view that is not a ViewGroup has no children, so nothing is visited.
        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup p = (ViewGroup) view;

        // getZ exists only from API 21, so older devices always use index order, even when zSorted
        // is true.
        if (zSorted && Build.VERSION.SDK_INT >= 21) {
            dispatchByZOrder(p, containerBounds, callback, parentVisible);
        } else {
            dispatchToChildren(p, containerBounds, callback, parentVisible);
        }
    }
}
