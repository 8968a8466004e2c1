/*
 * Startup plugin that initializes environment parameters during attach, only in the main process,
 * and otherwise defers to BasePlugin.
 */
package app.startup4;

import android.app.Application;
import android.content.Context;

import com.bo.hooked.common.util.ProcessUtils;
import com.bo.hooked.lab.core.EnvParamsAccess;

import app.plugin.BasePlugin;

public class AppInitializer extends BasePlugin {

    @Override
    public void attach(Context base) {
        super.attach(base);
        // Other processes of the app skip the environment initialization entirely.
        if (ProcessUtils.isMainProcess(base)) {
            EnvParamsAccess.getInstance().initialize();
        }
    }

    @Override
    public void init(Application app, Context base) {
        super.init(app, base);
    }
}
