/*
 * Maps popup type codes to dialog classes and builds a new dialog for a code by reflection. The
 * constructor fills the table, which is held in a concurrent map so lookups and later
 * registrations may come from different threads. getInstance returns one shared instance, created
 * lazily through the holder class.
 */
package app.popup;

import android.text.TextUtils;

import com.bo.hooked.dialog.ui.BigImageDialog;
import com.bo.hooked.dialog.ui.GroupRewardDialog;
import com.bo.hooked.dialog.ui.MiningKeyDialog;
import com.bo.hooked.dialog.ui.MiningLuckyDialog;
import com.bo.hooked.dialog.ui.NoticeDialog;
import com.bo.hooked.dialog.ui.OnlyJumpDialog;
import com.bo.hooked.dialog.ui.TapRewardDialog;
import com.bo.hooked.service.dialog.ui.BasePopup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PopupRegistry {
    private Map<String, Class<? extends BasePopup>> popupTypes = new ConcurrentHashMap<>();

    private static final class Holder {
        private static final PopupRegistry instance = new PopupRegistry();
    }

    public static PopupRegistry getInstance() {
        return PopupRegistry.Holder.instance;
    }

    public PopupRegistry() {
        registerPopups();
    }

    private void registerPopups() {
        registerPopup("101", BigImageDialog.class);
        registerPopup("999", OnlyJumpDialog.class);
        registerPopup("102", GroupRewardDialog.class);
        registerPopup("103", TapRewardDialog.class);
        registerPopup("-2001", NoticeDialog.class);
        registerPopup("201", MiningLuckyDialog.class);
        registerPopup("202", MiningKeyDialog.class);
    }

    /**
     * Returns null for a null or empty type, an unregistered type, or a class that cannot be
     * instantiated. For example, "202" yields a new MiningKeyDialog while "203" yields null. The
     * cast to T is unchecked, so a caller expecting the wrong subtype gets a ClassCastException at
     * its own assignment.
     */
    public <T extends BasePopup> T createPopup(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        Class<T> popupClass = (Class<T>) popupTypes.get(type);
        if (popupClass != null) {
            try {
                // Requires an accessible no-argument constructor on the registered class.
                return popupClass.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Registering an existing type replaces its class. ConcurrentHashMap rejects a null type or
     * class with a NullPointerException.
     */
    public <T extends BasePopup> void registerPopup(String type, Class<? extends T> dialogClass) {
        popupTypes.put(type, dialogClass);
    }
}
