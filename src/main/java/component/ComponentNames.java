/*
 * Names a component by the simple name of its runtime class, without the package.
 */
package component;

import com.bo.hooked.common.framework.component.api.Component;

public final class ComponentNames {
    public static String getComponentName(Component component) {
        return component.getClass().getSimpleName();
    }
}
