/*
 * Turns a fragment's lifecycle, hidden and user-visible events into visibility notifications.
 * Before sending, it asks its VisibilityState whether the fragment is user-visible, hidden up the
 * hierarchy or resumed.
 */
package app.tracking;

public final class LifecycleVisibilityDispatcher extends VisibilityNotifier {
    private boolean lastVisible;
    private VisibilityState visibilityState;

    public LifecycleVisibilityDispatcher(VisibilityState visibilityState) {
        this.visibilityState = visibilityState;
        // Seeds the last value from the state, so the first setUserVisible call notifies only on a
        // real change.
        this.lastVisible = visibilityState.isUserVisible();
    }

    public void onHiddenChanged(boolean hidden) {
        // Sends on every call, without checking the resumed or user-visible state.
        notifyVisibilityChanged(!hidden);
    }

    public void onPaused() {
        // Pause and resume notify only for a fragment that is user-visible and not hidden anywhere
        // up its chain.
        if (visibilityState.isUserVisible() && !visibilityState.isHiddenInHierarchy()) {
            notifyVisibilityChanged(false);
        }
    }

    public void onResumed() {
        if (visibilityState.isUserVisible() && !visibilityState.isHiddenInHierarchy()) {
            notifyVisibilityChanged(true);
        }
    }

    public void setUserVisible(boolean visible) {
        // The XOR is true only when the value flips, e.g. last false and visible true give a
        // change, which is stored even while paused but sent only if the fragment is resumed.
        boolean changed = lastVisible ^ visible;
        lastVisible = visible;
        if (changed && visibilityState.isResumed()) {
            notifyVisibilityChanged(visible);
        }
    }
}
