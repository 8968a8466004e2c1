/*
 * Forwards a JSON action's text to the bridge of every session whose id is in the filter set,
 * together with the task's timestamp. It keeps no record of sent actions, so a repeated action is
 * sent again each time.
 */
package app.task;

import java.util.Collection;
import java.util.HashSet;

import app.sdk.SdkSession;
import app.session.SessionManager;
import app.task.ActionTaskManager.TaskConfig;

import org.json.JSONObject;

public class PlainActionTask extends ActionTask {
    public PlainActionTask(TaskConfig config, HashSet<String> filters, JSONObject action, long ts) {
        super(config, filters, action, ts);
    }

    private void notifyListeners(String bridgeObj) {
        SessionManager manager = SessionManager.getInstance();
        if (manager != null) {
            Collection<SdkSession> cl = manager.getSessions();
            for (SdkSession session : cl) {
                if (!filters.contains(session.getId())) {
                    continue;
                }
                session.getBridge().sendAction(bridgeObj, timestamp);
            }
        }
    }

    @Override
    protected void onResult(String result) {
        // There is no emptiness check, so whatever buildResult produced is sent before the parent
        // is called.
        notifyListeners(result);
        super.onResult(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return buildResult(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((String)result);
    }

    protected String buildResult(Object... params) {
        return action.toString();
    }
}
