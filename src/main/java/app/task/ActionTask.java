/*
 * Base for background tasks that carry one action JSON, its timestamp, a set of session filters
 * and the shared task configuration. Subclasses do the work and pass the built result to onResult.
 */
package app.task;

import android.os.AsyncTask;

import java.util.HashSet;

import app.task.ActionTaskManager.TaskConfig;

import org.json.JSONObject;

/**
 * Base of the tasks that hand one action JSON to the SDK sessions named in filters.
 */
public abstract class ActionTask extends AsyncTask<Object, Void, Object> {
    protected final TaskConfig config;
    protected final HashSet<String> filters;
    protected final JSONObject action;
    protected final long timestamp;

    public ActionTask(TaskConfig config, HashSet<String> filters, JSONObject action, long ts) {
        this.config = config;
        // The caller's set is stored as is, not copied, so changing it after construction changes
        // what this task sees.
        this.filters = filters;
        this.action = action;
        this.timestamp = ts;
    }

    /**
     * Called on the main thread with the built result; subclasses notify their sessions first.
     */
    protected void onResult(String result) {
    }
}
