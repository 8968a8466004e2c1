/*
 * A startup plugin that, when created in the main process, looks up IAppService through the
 * service locator and registers an AppServiceSetup listener on it. Other processes skip the
 * registration.
 */
package app.startup3;

import android.content.Context;

import com.bo.hooked.common.util.ProcessUtils;
import com.bo.hooked.service.main.service.IAppService;

import app.plugin.BasePlugin;
import locator.ServiceLocator;
import app.setup.AppServiceSetup;

public class AppServiceRegistrar extends BasePlugin {
    private void registerAppService() {
        ServiceLocator.getInstance().getService(IAppService.class)
                .registerListener(new AppServiceSetup());
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        if (ProcessUtils.isMainProcess(context)) {
            registerAppService();
        }
    }
}
