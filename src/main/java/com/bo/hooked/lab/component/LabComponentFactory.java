/*
 * createComponent makes a new AppInitializer on every call, and this class keeps no instance or
 * state of its own.
 */
package com.bo.hooked.lab.component;

import com.bo.hooked.common.framework.component.api.Component;

import app.startup4.AppInitializer;
import component.LazyComponent;

/**
 * Builds the lab module's component, which puts the kept environment back at start.
 */
public class LabComponentFactory extends LazyComponent {

    @Override
    public Component createComponent() {
        return new AppInitializer();
    }
}
