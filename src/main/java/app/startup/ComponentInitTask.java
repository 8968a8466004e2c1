/*
 * Startup task that launches the app components once, after the environment and network tasks it
 * depends on. It runs off the main thread and only in the main process.
 */
package app.startup;

import component.ComponentManager;

import java.util.ArrayList;
import java.util.List;

import task.BaseTask;
import task.Task;

public class ComponentInitTask extends BaseTask {
    /**
     * Shared by all instances, so a later run returns at once; it is set only after
     * launchComponents returns, so a launch that throws leaves it false.
     */
    private static volatile boolean initialized;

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
        return "componentTask";
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(EnvInitTask.class);
        result.add(NetInitTask.class);
        return result;
    }

    @Override
    public void run() {
        if(initialized){
            return;
        }
        ComponentManager.launchComponents(context);
        initialized = true;
    }

    @Override
    public boolean onlyInMainProcess() {
        return true;
    }
}
