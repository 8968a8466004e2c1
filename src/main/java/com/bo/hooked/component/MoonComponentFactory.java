/*
 * Supplies a new MoonComponent from createComponent for the LazyComponent base.
 */
package com.bo.hooked.component;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

import modules.MoonComponent;

public class MoonComponentFactory extends LazyComponent {
    @Override
    public Component createComponent() {
        return new MoonComponent();
    }
}
