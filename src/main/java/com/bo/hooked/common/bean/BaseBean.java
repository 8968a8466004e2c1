/*
 * Serializable bean base whose toString renders all its fields as Gson JSON.
 */
package com.bo.hooked.common.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 所有bean的基类。
 */
public class BaseBean implements Serializable {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
