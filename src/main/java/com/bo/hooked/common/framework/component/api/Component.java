/*
 * Contract every pluggable base component implements so the application can attach, initialise,
 * launch, notify of configuration changes, pause and destroy it, and identify it by name.
 */
package com.bo.hooked.common.framework.component.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 组件的基类. <p/> 如果需要接入基础组件, 需要实现此接口.
 */
public interface Component {
    public void pause();

    public void destroy();

    void attachBaseContext(Context base);

    void attach(Application application, Context rawAppContext);

    void onConfigurationChanged(Configuration newConfig);

    String getName();

    void init(Context base);

    /**
     * Runs after every component has been initialised.
     */
    void launch(Context context);
}
