/*
 * Defines the invite screen's main tab: its tag, slot 3, a selector icon, a localized title and
 * the fragment shown in the tab.
 */
package app.setup;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.invite.R;
import com.bo.hooked.invite.ui.fragment.InviteFragment;

import app.tab.MainTab;

/**
 * Main tab of the invite component (index 3), showing InviteFragment.
 */
public class AppServiceSetup extends MainTab {

    @Override
    public String getTag() {
        return "main_tab_invite";
    }

    @Override
    public int getIndex() {
        return 3;
    }

    @Override
    public int getIconRes() {
        return R.drawable.invite_tab_image_selector;
    }

    @Override
    public String getTitle(Context context) {
        return getString(context, R.string.invite_tab_name);
    }

    @Override
    public Fragment createFragment(BaseActivity activity) {
        // Returns a new fragment on every call, so it is up to the caller whether to keep and
        // reuse the one it got.
        return new InviteFragment();
    }
}
