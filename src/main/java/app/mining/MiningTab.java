/*
 * Describes the mining tab of the main screen: its icon, localized title, tag "main_tab_mining"
 * and position 4. It also picks which mining fragment to build from the app's language setting.
 */
package app.mining;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.config.AppConfigManager;
import app.tab.MainTab;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.ui.fragment.MiningEnFragment;
import com.bo.hooked.mining.ui.fragment.MiningFragment;

public class MiningTab extends MainTab {

    @Override
    public int getIconRes() {
        return R.drawable.mining_tab_image_selector;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.mining_tab_name);
    }

    @Override
    public Fragment createFragment(BaseActivity activity) {
        // The setting is read on every call, so a changed setting affects the next fragment built,
        // not one already shown.
        boolean isEnglish = AppConfigManager.getInstance().isEnglishVersion();
        return isEnglish ? new MiningEnFragment() : new MiningFragment();
    }

    @Override
    public String getTag() {
        return "main_tab_mining";
    }

    @Override
    public int getIndex() {
        return 4;
    }
}
