/*
 * Lazy component whose createComponent returns a new AppServiceRegistrar on each call.
 */
package com.bo.hooked.invite.component;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

import app.startup3.AppServiceRegistrar;

public class InviteComponentFactory extends LazyComponent {

    @Override
    public Component createComponent() {
        return new AppServiceRegistrar();
    }
}
