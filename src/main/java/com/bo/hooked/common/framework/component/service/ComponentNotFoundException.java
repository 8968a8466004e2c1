/*
 * Unchecked exception for a component that cannot be found, carrying a message.
 */
package com.bo.hooked.common.framework.component.service;

/**
 * 组件没有找到.
 */
public class ComponentNotFoundException extends RuntimeException {
    public ComponentNotFoundException(String message) {
        super(message);
    }
}
