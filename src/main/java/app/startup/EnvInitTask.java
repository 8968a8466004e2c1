/*
 * Startup task, run off the main thread and only in the main process, that sets up RxJava error
 * handling and turns RxJava debug and logging off. It then initializes the router and points the
 * injection helper at it.
 */
package app.startup;

import android.app.Application;

import com.bo.hooked.common.util.LogUtils;
import com.bo.hooked.common.util.RxJavaUtils;

import inject.InjectHelper;
import inject.ServiceProvider;

import router.RouterHelper;

import task.BaseTask;

public class EnvInitTask extends BaseTask {

    @Override
    public boolean needWait() {
        return false;
    }

    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public String getName() {
        return "envTask";
    }

    @Override
    public void run() {
        RxJavaUtils.setErrorHandler();
        RxJavaUtils.setDebugEnabled(false);
        LogUtils.setEnabled(false);
        initEnvironment();
    }

    /**
     * The provider given to the injector forwards both service lookup and object injection to the
     * router instance, so the router is initialized first. The context is cast to Application, and
     * any throwable in this block is printed and swallowed, so startup goes on.
     */
    private void initEnvironment() {
        try{
            RouterHelper.init((Application) context);
            InjectHelper.getInstance().setServiceProvider(new ServiceProvider() {
                @Override
                public <T> T getService(Class<? extends T> clazz) {
                    return RouterHelper.getInstance().getService(clazz);
                }

                @Override
                public void inject(Object obj) {
                    RouterHelper.getInstance().inject(obj);
                }
            });
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public boolean onlyInMainProcess() {
        return true;
    }

}
