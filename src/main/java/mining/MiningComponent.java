/*
 * Plugin that registers a new MiningTab with IAppService in onCreate, after the base plugin's own
 * step. It does this only in the main process.
 */
package mining;

import android.content.Context;

import com.bo.hooked.common.util.ProcessUtils;
import com.bo.hooked.service.main.service.IAppService;

import app.mining.MiningTab;
import app.plugin.BasePlugin;
import locator.ServiceLocator;

/** The mining module's component: registers the mining tab with the main screen's tabs. */
public class MiningComponent extends BasePlugin {

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        if (ProcessUtils.isMainProcess(context)) {
            ServiceLocator.getInstance().getService(IAppService.class).registerListener(new MiningTab());
        }
    }
}
