/*
 * Routed provider contract exposing one flag for whether the lab feature is enabled.
 */
package com.bo.hooked.service.lab;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ILabService extends IProvider {

    boolean isEnabled();

}
