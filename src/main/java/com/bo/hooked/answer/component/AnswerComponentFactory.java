/*
 * Lazy component factory whose createComponent builds a new AnswerComponent on every call.
 */
package com.bo.hooked.answer.component;

import com.bo.hooked.common.framework.component.api.Component;

import component.AnswerComponent;

import component.LazyComponent;

public class AnswerComponentFactory extends LazyComponent {

    @Override
    public Component createComponent() {
        return new AnswerComponent();
    }
}
