/*
 * Keeps a process-wide list of package paths, loaded from preferences or from three built-in
 * defaults, which WebpackDownloader prunes after successful downloads.
 */
package app.webpack;

import android.text.TextUtils;

import com.bo.hooked.common.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import prefs.PrefsHelper;

public class WebpackWhiteList {

    private static List<String> whiteList = new ArrayList<>();

    private static void loadDefaultWhiteList() {
        whiteList.add("/hybrid/airdrop/");
        whiteList.add("/hybrid/team_invite/");
        whiteList.add("/hybrid/wallet/");
    }

    public static boolean isWhiteListed(String url) {
        return whiteList.contains(url);
    }

    public static void loadWhiteList() {
        String json = PrefsHelper.getInstance().getString("DEFAULT_LOCAL_WEBPACK_LIST");
        if (!TextUtils.isEmpty(json)) {
            // A stored list replaces the in-memory one; without it, the defaults are added to
            // whatever the list already holds.
            whiteList = JsonUtils.fromJsonList(json, new TypeToken<List<String>>() {
            }.getType());
        } else {
            loadDefaultWhiteList();
        }
    }

    public static void removeWhiteListEntry(String path) {
        if (!TextUtils.isEmpty(path) && whiteList.contains(path)) {
            whiteList.remove(path);
            // The whole remaining list is saved, so later loads read it instead of the defaults;
            // removing every entry stores an empty JSON array, which is non-empty text and so does
            // not bring the defaults back.
            PrefsHelper.getInstance().putString("DEFAULT_LOCAL_WEBPACK_LIST", JsonUtils.toJson(whiteList));
        }
    }
}
