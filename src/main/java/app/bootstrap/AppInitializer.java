/*
 * Runs application start-up: it stores the context, registers three init tasks with the launch
 * manager in a fixed order, and starts and completes that manager. It then fetches remote config
 * and begins install-referrer tracking.
 */
package app.bootstrap;

import android.content.Context;

import com.bo.hooked.common.util.ProcessUtils;

import app.config.AppConfigManager;
import app.launch.LaunchManager;
import app.startup.ComponentInitTask;
import app.startup.EnvInitTask;
import app.startup.NetInitTask;

public class AppInitializer {

	private Context appContext;
	private static class InstanceHolder {
		private static final AppInitializer instance = new AppInitializer();
	}

	public static AppInitializer getInstance() {
		return InstanceHolder.instance;
	}

	public void init(Context context) {
		this.appContext = context;
		final boolean isMainProcess = ProcessUtils.isMainProcess(context);

		// The main-process flag is computed once and given to the launch manager before any task
		// is added.
		LaunchManager.getInstance().init(context, isMainProcess, false);

		LaunchManager.getInstance().addTask(new EnvInitTask())
				.addTask(new NetInitTask())
				.addTask(new ComponentInitTask());

		LaunchManager.getInstance().start();
		LaunchManager.getInstance().complete();

		AppConfigManager.getInstance().fetchConfig();

		new InstallReferrerTracker().connect(appContext);
	}

}
