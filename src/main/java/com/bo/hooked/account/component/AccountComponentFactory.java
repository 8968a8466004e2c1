/*
 * Lazy factory hook that builds and returns a new AccountComponent on each createComponent call.
 */
package com.bo.hooked.account.component;

import com.bo.hooked.common.framework.component.api.Component;

import impl.AccountComponent;

import component.LazyComponent;

public class AccountComponentFactory extends LazyComponent {
    @Override
    public Component createComponent() {
        return new AccountComponent();
    }
}
