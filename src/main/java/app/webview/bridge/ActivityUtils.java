/*
 * Asks ActivityManager for the newest running task and compares the class names of its activities.
 * It checks either whether the task's base activity is also its top, or whether the top activity
 * is a given class. Any failure, including an empty task list, gives false.
 */
package app.webview.bridge;

import android.app.ActivityManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

public final class ActivityUtils {

    public static final boolean isAtRootActivity(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        boolean isRoot;
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService("activity");
            // get(0) throws when no task comes back, and the catch turns that into false.
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            // A task counts as at its root when its top class equals its base class, as when the
            // task holds a single activity.
            isRoot = TextUtils.equals(info.baseActivity.getClassName(), info.topActivity.getClassName());
            return isRoot;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static final boolean isTopActivity(Class clazz, FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService("activity");
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            // Compares against clazz.getName(), the fully qualified name, which is the form
            // ComponentName.getClassName returns.
            return info.topActivity.getClassName().equals(
                    clazz.getName());
        } catch (Throwable e) {
            return false;
        }
    }
}
