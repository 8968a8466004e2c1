/*
 * Runs recorded tasks through the shared LaunchManager and checks the names they add to one list.
 * Each test clears the list and calls init again, since getInstance returns the same manager both
 * times, then blocks in complete() until every task that needs waiting is done.
 */
package app.launch;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import task.BaseTask;
import task.Task;

/**
 * The start-up rules: a task runs after the tasks it depends on, a failing task is logged and still
 * counts as finished, and tasks for the main process only are skipped elsewhere.
 */
public class LaunchManagerTest {
    /**
     * Synchronized because tasks may add their names from threads other than the test's own.
     */
    private static final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void runsInDependencyOrderAndPastAFailingTask() {
        ran.clear();
        LaunchManager manager = LaunchManager.getInstance();
        // The second init argument is what the two tests change: true here lets the
        // main-process-only tasks run.
        manager.init(null, true, false);
        // Dependent is added before Failing, so the order they run in comes from dependsOn and not
        // from the order they were added.
        manager.addTask(new Dependent()).addTask(new Failing()).addTask(new MainOnly()).start();
        manager.complete();
        assertEquals(3, ran.size());
        // Failing sleeps 50 ms, records and then throws, so dependent coming later shows that the
        // manager waited for it and counted the throw as finished.
        assertEquals(true, ran.indexOf("dependent") > ran.indexOf("failing"));
    }

    @Test
    public void skipsMainProcessTasksInOtherProcesses() {
        ran.clear();
        LaunchManager manager = LaunchManager.getInstance();
        // With false here, MainOnly is skipped and only AnyProcess runs.
        manager.init(null, false, false);
        manager.addTask(new MainOnly()).addTask(new AnyProcess()).start();
        manager.complete();
        assertEquals(Collections.singletonList("any"), ran);
    }

    /**
     * Every recorded task is waited on in complete(); only Dependent overrides dependsOn, and the
     * rest keep BaseTask's.
     */
    private abstract static class Recorded extends BaseTask {
        private final String name;
        private final boolean mainProcessOnly;

        Recorded(String name, boolean mainProcessOnly) {
            this.name = name;
            this.mainProcessOnly = mainProcessOnly;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean needWait() {
            return true;
        }

        @Override
        public boolean onlyInMainProcess() {
            return mainProcessOnly;
        }

        @Override
        public void run() {
            ran.add(name);
        }
    }

    private static class Failing extends Recorded {
        Failing() {
            super("failing", true);
        }

        @Override
        public void run() {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            super.run();
            throw new IllegalStateException("task failed");
        }
    }

    private static class Dependent extends Recorded {
        Dependent() {
            super("dependent", true);
        }

        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.<Class<? extends Task>>singletonList(Failing.class);
        }
    }

    private static class MainOnly extends Recorded {
        MainOnly() {
            super("main", true);
        }
    }

    private static class AnyProcess extends Recorded {
        AnyProcess() {
            super("any", false);
        }
    }
}
