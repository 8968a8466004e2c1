package ads;

import android.util.Log;

public class FenreriaLogger {

    public static final String LOG_TAG = "FenreRia";

    /**
     * The tag becomes "FenreRia-" plus tag, so "a" logs as "FenreRia-a". Returns the Log.e result.
     */
    public static int logError(String tag, String errorMsg) {
        String msg = "FenreRia-" + tag;
        return Log.e(msg, errorMsg);
    }

}
