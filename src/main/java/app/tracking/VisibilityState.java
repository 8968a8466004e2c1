/*
 * Supplies the three facts the dispatcher checks before it sends a visibility change.
 */
package app.tracking;

public interface VisibilityState {
    boolean isHiddenInHierarchy();

    boolean isUserVisible();

    boolean isResumed();
}
