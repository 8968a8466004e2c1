/*
 * Lazy component factory whose createComponent builds a new ReportComponent on each call.
 */
package com.bo.hooked.report.component;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

import reportcomponent.ReportComponent;

/**
 * 组件工厂
 */
public class ReportComponentFactory extends LazyComponent {
    @Override
    public Component createComponent() {
        return new ReportComponent();
    }
}
