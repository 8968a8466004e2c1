/*
 * Acts as the top of a view-tree walk. It has no bounds of its own, and its children are the
 * distinct root views that contain visible session views. Each root is handed to the callback with
 * the delegate visitor, which then walks inside that root.
 */
package app.viewtree;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import app.sdk.SdkSession;

import org.json.JSONObject;

import app.session.SessionManager;

import util.ReportGuard;
import com.bo.hooked.common.util.ViewUtils;

/**
 * Dispatches visits to the root views of all active SDK sessions, in Z-order (lowest first).
 */
public class RootViewsVisitor implements ViewTreeVisitor {
    private final ViewTreeVisitor delegate;

    public RootViewsVisitor(ViewTreeVisitor delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject boundsOf(View view) {
        // Always returns zero bounds, since this visitor stands for no on-screen view.
        return ReportGuard.makeBounds(0, 0, 0, 0);
    }

    @Override
    public void dispatchToView(View view, JSONObject containerBounds,
                               ViewTreeVisitor.ViewVisitorCallback callback, boolean zSorted, boolean parentVisible) {
        // The view and zSorted arguments are ignored, because the roots come already sorted from
        // collectRootViews and each is passed with the delegate rather than this visitor.
        for (View root : collectRootViews()) {
            callback.visit(root, delegate, containerBounds, parentVisible);
        }
    }

    @NonNull
    ArrayList<View> collectRootViews() {
        ArrayList<View> roots = new ArrayList<View>();
        SessionManager manager = SessionManager.getInstance();

        if (manager != null) {
            Collection<SdkSession> sessions = manager.getSessions();
            // The identity map drops a root that several sessions share, even if equals is
            // overridden; the capacity hint is the session count times two plus three, e.g. 5 for
            // one session.
            IdentityHashMap<View, View> seen = new IdentityHashMap<View, View>(sessions.size() * 2 + 3);

            for (SdkSession session : sessions) {
                View sessionView = session.getView();

                // A session without a view, or with an invisible one, adds no root.
                if (sessionView == null || !ViewUtils.isVisible(sessionView)) {
                    continue;
                }

                View root = sessionView.getRootView();

                if (root == null || seen.containsKey(root)) {
                    continue;
                }

                seen.put(root, root);
                float z = ViewUtils.zOf(root);
                int index = roots.size();

                // Insertion sort that steps back only past roots with a strictly greater Z, so
                // equal Z values keep arrival order, e.g. with roots at Z 0 and 2, a new root at Z
                // 1 lands at index 1.
                while (index > 0 && ViewUtils.zOf(roots.get(index - 1)) > z) {
                    index--;
                }

                roots.add(index, root);
            }
        }

        // Empty when there is no session manager or no qualifying session, and never null.
        return roots;
    }
}
