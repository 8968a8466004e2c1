/*
 * Marker for MVP views; each is a LifecycleOwner, and PresenterProviders uses that lifecycle.
 */
package com.bo.hooked.common.mvp.view;

import androidx.lifecycle.LifecycleOwner;

public interface IView extends LifecycleOwner {



}
