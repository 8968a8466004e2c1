/*
 * Starts an activity for a result, delivering that result to the given callback.
 */
package app.activityresult;

import android.content.Intent;

public interface ActivityLauncher {
    public void startActivityForResult(Intent intent, int requestCode, ActivityResultCallback callback);
}
