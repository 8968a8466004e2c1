/*
 * Destroys a group of items in one call. destroy first calls the parent's destroy when one is set,
 * then each added item not yet destroyed.
 */
package advert.base;

import androidx.annotation.CallSuper;

import lifecycle.Destroyable;
import lifecycle.DestroyableItem;
import adtype.Advert;

import java.util.ArrayList;
import java.util.List;

public class CompositeDestroyable implements Destroyable {
    private Advert provider;
    private final List<DestroyableItem> destroyables = new ArrayList<>();
    private Destroyable parent;

    /**
     * Null items are ignored, so the loop in destroy never sees null.
     */
    public final void addDestroyable(DestroyableItem item) {
        if (item == null) return;
        destroyables.add(item);
    }

    public CompositeDestroyable setProvider(Advert provider) {
        this.provider = provider;
        return this;
    }

    @CallSuper
    @Override
    public void destroy() {
        if (parent != null) parent.destroy();
        // Items stay in the list after destruction; a repeated destroy relies on isDestroyed to
        // skip them.
        for (DestroyableItem destroyable : destroyables) {
            if (destroyable.isDestroyed()) continue;
            destroyable.destroy();
        }
    }
}
