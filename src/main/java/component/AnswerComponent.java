/*
 * On plugin creation, adds an AnswerTab as a listener of the app service found through
 * ServiceLocator.
 */
package component;

import android.content.Context;

import com.bo.hooked.common.util.ProcessUtils;
import com.bo.hooked.service.main.service.IAppService;

import answer.AnswerTab;
import app.plugin.BasePlugin;
import locator.ServiceLocator;

/** The answer module's component: registers the answer tab with the main screen's tabs. */
public class AnswerComponent extends BasePlugin {

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // onCreate also runs in other processes; this check keeps the tab registration to the main
        // process.
        if (ProcessUtils.isMainProcess(context)) {
            ServiceLocator.getInstance().getService(IAppService.class).registerListener(new AnswerTab());
        }
    }
}
