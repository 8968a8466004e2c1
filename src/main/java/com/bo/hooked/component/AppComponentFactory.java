/*
 * Supplies a new AppComponent from createComponent for the LazyComponent base.
 */
package com.bo.hooked.component;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

import component.AppComponent;

public class AppComponentFactory extends LazyComponent {
    @Override
    public Component createComponent() {
        return new AppComponent();
    }
}
