/*
 * A thin singleton over ARouter. init starts ARouter with the Application, and navigation,
 * getService (an alias for it) and inject all forward to ARouter's own instance.
 */
package router;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's one way into ARouter: its start, service look-ups and field injection.
 */
public class RouterHelper {
    private static final RouterHelper instance = new RouterHelper();

    /**
     * Must run before any navigation or inject call, since those go straight to
     * ARouter.getInstance().
     */
    public static void init(Application application) {
        ARouter.init(application);
    }

    public static RouterHelper getInstance() {
        return instance;
    }

    /**
     * Returns the same instance as getInstance.
     */
    public static RouterHelper getRouter() {
        return instance;
    }

    public <T> T navigation(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }

    public <T> T getService(Class<? extends T> service) {
        return navigation(service);
    }

    public void inject(Object target) {
        ARouter.getInstance().inject(target);
    }
}
