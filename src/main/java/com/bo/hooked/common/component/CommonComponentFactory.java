/*
 * Lazy component factory whose createComponent builds a fresh AppContext on each call.
 */
package com.bo.hooked.common.component;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

import app.AppContext;

public class CommonComponentFactory extends LazyComponent {

    @Override
    public Component createComponent() {
        return new AppContext();
    }
}
