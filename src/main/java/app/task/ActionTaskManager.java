/*
 * Holds state shared by the action tasks: each TaskConfig records the actions already sent, as
 * their JSON text.
 */
package app.task;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the configuration the action tasks share.
 */
public class ActionTaskManager {

    /**
     * Per-configuration state: the actions already sent, kept as their JSON text.
     */
    public static class TaskConfig {
        private final Set<String> sentActions = Collections.synchronizedSet(new HashSet<String>());

        public Set<String> getSentActions() {
            // This is the live set; iterate it only while synchronized on it, as synchronizedSet
            // requires.
            return sentActions;
        }

        public void addSentAction(JSONObject action) {
            // A null action records nothing, and the same text is stored only once.
            if (action != null) {
                sentActions.add(action.toString());
            }
        }
    }
}
