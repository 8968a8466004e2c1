/*
 * Lazy component factory whose createComponent builds a new SecurityComponent on each call.
 */
package com.bo.hooked.security.component;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

import securitycomponent.SecurityComponent;

/**
 * 组件工厂
 */
public class SecurityComponentFactory extends LazyComponent {
    @Override
    public Component createComponent() {
        return new SecurityComponent();
    }
}
