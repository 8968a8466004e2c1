/*
 * Plugin hook that, once the base context is attached, runs the app-wide initializer only in the
 * main process.
 */
package app.startup2;

import android.content.Context;

import com.bo.hooked.common.util.ProcessUtils;

import app.bootstrap.AppInitializer;
import app.plugin.BasePlugin;

public class AppStartup extends BasePlugin
{

    @Override
    public void onAttachContext(Context base)
    {
        super.onAttachContext(base);
        // Other processes get only the base attach and skip init.
        if (ProcessUtils.isMainProcess(base)) {
            AppInitializer.getInstance().init(base);
        }
    }
}
