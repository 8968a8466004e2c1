/*
 * Lazy component factory whose createComponent builds a new MiningComponent on each call.
 */
package com.bo.hooked.mining.component;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

import mining.MiningComponent;

public class MiningComponentFactory extends LazyComponent {
    @Override
    public Component createComponent() {
        return new MiningComponent();
    }
}
