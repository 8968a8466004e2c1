/*
 * Supplies the browser module's component to the lazy component framework by building a new
 * BrowserComponent each time one is requested.
 */
package com.bo.hooked.browser.compponent;

import browser.BrowserComponent;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

/**
 * @brief 组件创建工厂。
 * */
public class BrowserComponentFactory extends LazyComponent {

    @Override
    public Component createComponent() {
        return new BrowserComponent();
    }
}
