/*
 * Static helpers for report payloads: one builds a JSON object of x, y, width and height, the
 * other tells whether an action was already sent.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * Small helpers for the SDK reports: bounds objects and the duplicate-action check.
 */
public class ReportGuard {

    public static JSONObject makeBounds(int x, int y, int width, int height) {
        JSONObject bounds = new JSONObject();
        try {
            bounds.put("x", x);
            bounds.put("y", y);
            bounds.put("width", width);
            bounds.put("height", height);
        } catch (JSONException e) {
            // keys are fixed and values are ints, so put does not fail
        }
        return bounds;
    }

    /**
     * True when the same action JSON was already sent.
     */
    public static boolean isDuplicate(JSONObject action, Set<String> sentActions) {
        // The match is on the exact serialized text of the action; a null action or a null set
        // gives false.
        return action != null && sentActions != null && sentActions.contains(action.toString());
    }
}
