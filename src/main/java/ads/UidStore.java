/*
 * Caches the user id in a static field backed by the "uid" preference. getUid reads preferences
 * only while the cache is empty, and saveUid updates both under the class lock.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import com.fenreria.sdk.PrefsStore;

/**
 * User's uid (UID)
 */
public class UidStore {
    private static String uid = "";

    public static String getUid(Context context) {
        if (TextUtils.isEmpty(uid)) {
            uid = PrefsStore.getStringPref(context, "uid", "");
        }
        return uid;
    }

    static synchronized void saveUid(Context context, String uid) {
        UidStore.uid = uid;
        PrefsStore.putStringPref(context, "uid", uid);
    }
}
