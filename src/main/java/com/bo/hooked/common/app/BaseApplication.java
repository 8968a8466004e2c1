/*
 * Starts the app's components from attachBaseContext and relays application lifecycle events to
 * them through ComponentManager. The subclass's prepareContext runs before components are
 * initialised, so it can set up whatever they depend on.
 */
package com.bo.hooked.common.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bo.hooked.common.util.LogUtils;

import component.ComponentManager;
import component.LazyComponent;

public abstract class BaseApplication extends Application {

    /**
     * Creates a component by class name via its no-argument constructor; a missing class
     * propagates ClassNotFoundException, while other instantiation failures are logged and return
     * null.
     */
    private static LazyComponent loadComponent(String className) throws ClassNotFoundException {
        Class<?> target = Class.forName(className);
        try {
            return (LazyComponent) target.newInstance();
        } catch (InstantiationException e) {
            LogUtils.printError(e);
        } catch (IllegalAccessException e) {
            LogUtils.printError(e);
        } catch (Throwable e) {
            LogUtils.printError(e);
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        prepareContext(base);
        initComponents(base);
    }

    protected abstract void prepareContext(Context context);

    protected void initComponents(Context context) {
        ComponentManager.initAll(className -> loadComponent(className), this, context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ComponentManager.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory pauses the components rather than destroying them.
        ComponentManager.pauseComponents();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ComponentManager.destroyComponents();
    }
}
