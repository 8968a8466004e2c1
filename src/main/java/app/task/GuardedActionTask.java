/*
 * Sends a JSON action to the bridge of each session whose id is in the filter set, skipping
 * actions the config already records as sent. buildResult's string is returned from
 * doInBackground, and onPostExecute casts it back for onResult. onResult notifies sessions only
 * for a non-empty result, then always calls the parent.
 */
package app.task;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;

import util.ReportGuard;
import app.sdk.SdkSession;
import app.session.SessionManager;
import app.task.ActionTaskManager.TaskConfig;

import org.json.JSONObject;

public class GuardedActionTask extends ActionTask {
    public GuardedActionTask(TaskConfig config, HashSet<String> filters, JSONObject action, long ts) {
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
                session.getBridge().sendGuardedAction(bridgeObj, timestamp);
            }
        }
    }

    @Override
    protected void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            notifyListeners(result);
        }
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
        // an action already sent yields no result
        if (ReportGuard.isDuplicate(action, config.getSentActions())) {
            return null;
        }

        // The action is recorded only after the duplicate check. The first copy therefore goes
        // out, and any later copy returns null, which onResult treats as nothing to send.
        config.addSentAction(action);

        return action.toString();
    }
}
