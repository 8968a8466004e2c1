/*
 * Collects start-up tasks; start() then filters them by process, orders each after its
 * dependencies and runs them. Main-thread tasks run inline on the caller, and the rest run on a
 * cached thread pool. Each task class has a latch that is released when its task ends, and a task
 * waits on its dependencies' latches before running. A second latch counts the tasks marked
 * needWait, and complete() blocks on it. init must come before start, since start hands the stored
 * context to every task.
 */
package app.launch;

import android.content.Context;

import com.bo.hooked.common.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import task.Task;

/**
 * Runs the start-up tasks in dependency order, each on the main thread or in the background as it
 * asks; a failing task is logged and counts as finished, so the start goes on.
 */
public class LaunchManager {
    private final List<Task> tasks = new ArrayList<>();
    /**
     * One latch per task class, so two tasks of the same class share one entry and the later put
     * replaces the earlier latch.
     */
    private final Map<Class<? extends Task>, CountDownLatch> finished = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Starts at zero, so complete() returns at once if start() has not run.
     */
    private CountDownLatch waited = new CountDownLatch(0);
    private Context context;
    private boolean mainProcess;

    private static class InstanceHolder {
        private static final LaunchManager instance = new LaunchManager();
    }

    public static LaunchManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, boolean isMainProcess, boolean debug) {
        this.context = context;
        this.mainProcess = isMainProcess;
    }

    public LaunchManager addTask(Task task) {
        tasks.add(task);
        return this;
    }

    public void start() {
        List<Task> started = new ArrayList<>();
        int waitCount = 0;
        for (Task task : tasks) {
            // Tasks meant only for the main process are skipped in other processes and get no
            // latch, so tasks that depend on them do not wait.
            if (task.onlyInMainProcess() && !mainProcess) {
                continue;
            }
            task.setContext(context);
            finished.put(task.getClass(), new CountDownLatch(1));
            started.add(task);
            if (task.needWait()) {
                waitCount++;
            }
        }
        // Clearing the list lets tasks added later run in another start() call without rerunning
        // these.
        tasks.clear();
        // Sized before any task runs, so a needWait task that finishes early still counts down
        // this latch.
        waited = new CountDownLatch(waitCount);
        List<Task> ordered = new ArrayList<>();
        for (Task task : started) {
            // A depth-first walk: for C depending on B and B on A, the started order [C, B, A]
            // becomes [A, B, C].
            addInOrder(task, started, ordered);
        }
        for (final Task task : ordered) {
            if (task.runOnMainThread()) {
                // A main-thread task runs inline, so start() returns only after it has ended. If
                // it depends on a background task, it blocks the caller until that task ends.
                execute(task);
            } else {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        execute(task);
                    }
                });
            }
        }
    }

    /**
     * Blocks until every task that asked to be waited for has finished.
     */
    public void complete() {
        try {
            waited.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void execute(Task task) {
        try {
            awaitDependencies(task);
            task.run();
        } catch (Throwable t) {
            LogUtils.printError(t);
        } finally {
            // Released in finally, so a task that throws still frees its dependants and anyone
            // waiting in complete().
            finished.get(task.getClass()).countDown();
            if (task.needWait()) {
                waited.countDown();
            }
        }
    }

    private void addInOrder(Task task, List<Task> started, List<Task> ordered) {
        // Tasks already placed are skipped, so a dependency shared by several tasks is run only
        // once.
        if (ordered.contains(task)) {
            return;
        }
        List<Class<? extends Task>> dependencies = task.dependsOn();
        if (dependencies != null) {
            for (Class<? extends Task> dependency : dependencies) {
                for (Task other : started) {
                    if (other.getClass() == dependency) {
                        addInOrder(other, started, ordered);
                    }
                }
            }
        }
        ordered.add(task);
    }

    private void awaitDependencies(Task task) throws InterruptedException {
        List<Class<? extends Task>> dependencies = task.dependsOn();
        if (dependencies == null) {
            return;
        }
        for (Class<? extends Task> dependency : dependencies) {
            CountDownLatch latch = finished.get(dependency);
            // A dependency that was never started has no latch and is not waited for.
            if (latch != null) {
                latch.await();
            }
        }
    }
}
