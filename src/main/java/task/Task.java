/*
 * Contract for one start-up unit: the manager reads its name, wait, thread and process flags and
 * the classes it depends on, hands it a Context through setContext, then calls run().
 */
package task;

import android.content.Context;

import java.util.List;

/**
 * A start-up task that LaunchManager runs once its dependencies have finished.
 */
public interface Task extends Runnable {

    String getName();

    /**
     * Whether LaunchManager.complete() waits for this task.
     */
    boolean needWait();

    boolean runOnMainThread();

    boolean onlyInMainProcess();

    /**
     * The tasks that must finish before this one starts; null or empty for none.
     */
    List<Class<? extends Task>> dependsOn();

    void setContext(Context context);
}
