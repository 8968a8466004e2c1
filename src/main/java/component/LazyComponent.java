/*
 * Builds its Component on the first getComponent call and returns that cached instance afterward;
 * the null check is unsynchronized.
 */
package component;

import com.bo.hooked.common.framework.component.api.Component;

public abstract class LazyComponent {
    private Component component;

    public final Component getComponent() {
        if (component == null) {
            component = createComponent();
        }
        return component;
    }

    public abstract Component createComponent();
}
