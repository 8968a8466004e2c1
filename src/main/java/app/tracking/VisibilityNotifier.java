/*
 * Base class for objects that broadcast visibility changes: subclasses call
 * notifyVisibilityChanged, and each registered listener receives the value.
 */
package app.tracking;

import java.util.ArrayList;
import java.util.List;

public abstract class VisibilityNotifier {
    /**
     * Created on the first add and null until then, which notify and remove treat as having no
     * listeners.
     */
    private List<VisibilityChangeListener> listeners;

    protected void notifyVisibilityChanged(boolean visible) {
        if (listeners != null) {
            // Runs from last to first, so the most recently added listener hears first, and a
            // listener that removes itself during its call does not cause another listener to be
            // skipped.
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onVisibilityChanged(visible);
            }
        }
    }

    public void addVisibilityChangeListener(VisibilityChangeListener lis) {
        if (listeners == null) {
            listeners = new ArrayList<VisibilityChangeListener>();
        }
        // Duplicates are ignored, so a listener is called at most once per change.
        if (!listeners.contains(lis)) {
            listeners.add(lis);
        }
    }

    public void removeVisibilityChangeListener(VisibilityChangeListener lis) {
        if (listeners == null) {
            return;
        }
        listeners.remove(lis);
    }
}
