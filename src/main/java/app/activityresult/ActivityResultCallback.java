/*
 * Receives an activity result: the request code, the result code and the returned intent.
 */
package app.activityresult;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
