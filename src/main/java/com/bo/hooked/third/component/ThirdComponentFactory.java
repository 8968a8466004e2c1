/*
 * Subclasses LazyComponent so createComponent supplies the third-party Component.
 */
package com.bo.hooked.third.component;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

public class ThirdComponentFactory extends LazyComponent {

    @Override
    public Component createComponent() {
        // Each call builds a fresh ThirdComponent; this method caches nothing.
        return new third.ThirdComponent();
    }
}
