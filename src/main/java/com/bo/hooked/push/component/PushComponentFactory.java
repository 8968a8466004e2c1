/*
 * A lazy component factory whose createComponent builds a new PushInitTask on each call.
 */
package com.bo.hooked.push.component;

import push.startup.PushInitTask;

import com.bo.hooked.common.framework.component.api.Component;

import component.LazyComponent;

public class PushComponentFactory extends LazyComponent {

    @Override
    public Component createComponent() {
        return new PushInitTask();
    }
}
