/*
 * Answers visibility questions about one fragment for the visibility dispatcher. The fragment
 * counts as hidden if it or any parent fragment is hidden, as user-visible by its user-visible
 * hint, and as resumed by its lifecycle state.
 */
package app.tracking;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class FragmentVisibilityState implements VisibilityState {
    @NonNull private Fragment fragment;

    public FragmentVisibilityState(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isHiddenInHierarchy() {
        // Walks up the parent chain first, so a hidden ancestor at any depth makes the fragment
        // count as hidden even when its own flag is clear.
        Fragment f = fragment.getParentFragment();
        while (f != null) {
            if (f.isHidden()) {
                return true;
            }
            f = f.getParentFragment();
        }
        return fragment.isHidden();
    }

    @Override
    public boolean isUserVisible() {
        return fragment.getUserVisibleHint();
    }

    @Override
    public boolean isResumed() {
        return fragment.isResumed();
    }
}
