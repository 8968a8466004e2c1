/*
 * Turns Component's lifecycle calls into empty hooks that subclasses fill in. attach goes through
 * init(Application, Context), attach(Context) and attachBaseContext to reach onAttachContext.
 * launch reaches onCreate. The remaining callbacks do nothing.
 */
package app.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bo.hooked.common.framework.component.api.Component;

/**
 * A component whose subclasses override only the steps they need: attach runs onAttachContext (the
 * base context) and init(Application, Context); init(Context) runs when the components are
 * initialised; launch runs onCreate.
 */
public class BasePlugin implements Component {

    @Override
    public void attach(Application application, Context base) {
        // If a subclass overrides init(Application, Context) without calling super,
        // attach(Context) and onAttachContext never run.
        init(application, base);
    }

    public void init(Application application, Context base) {
        attach(base);
    }

    public void attach(Context base) {
        attachBaseContext(base);
    }

    @Override
    public void attachBaseContext(Context base) {
        onAttachContext(base);
    }

    public void onAttachContext(Context base) {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void launch(Context context) {
        onCreate(context);
    }

    public void onCreate(Context context) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getName() {
        // This is the runtime class's simple name, so two plugin classes with the same name in
        // different packages report the same name.
        return getClass().getSimpleName();
    }
}
