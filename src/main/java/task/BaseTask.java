/*
 * An abstract base for start-up tasks. It stores the context passed to setContext and gives
 * default answers to the Task questions, so subclasses override only what differs.
 */
package task;

import android.content.Context;

import java.util.List;

/**
 * Defaults for a start-up task: no dependencies, run off the main thread, in the main process only,
 * and nobody waits for it.
 */
public abstract class BaseTask implements Task {
    /**
     * Holds whatever setContext was given; null until it is called.
     */
    protected Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean needWait() {
        return false;
    }

    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public boolean onlyInMainProcess() {
        return true;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // null, not an empty list, stands for no dependencies.
        return null;
    }
}
