package com.bo.hooked.component;

import com.bo.hooked.common.framework.component.api.Component;

import factory.BaseComponentFactory;

public class ThirdComponentFactory extends BaseComponentFactory {

    @Override
    public Component createComponent() {
        // Each call builds a fresh instance; nothing is cached or shared.
        return new third.ThirdComponent();
    }
}
