/*
 * Plugin start-up step that runs the base plugin init and then, only in the main process, asks
 * FcmTokenManager for a push token.
 */
package push.startup;

import android.content.Context;

import com.bo.hooked.common.util.ProcessUtils;
import com.bo.hooked.push.core.FcmTokenManager;

import app.plugin.BasePlugin;

public class PushInitTask extends BasePlugin {


	@Override
	public void init(Context ctx) {
		super.init(ctx);
		boolean isMainProcess = ProcessUtils.isMainProcess(ctx);
		if (isMainProcess) {
			FcmTokenManager.fetchToken();
		}
	}
}
