/*
 * Describes one main-screen tab: its selector icon, localized title, fixed tag and position 0. Its
 * content comes from asking the service locator for the browser service's wallet fragment.
 */
package answer;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bo.hooked.answer.R;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.service.browser.IBrowserService;

import locator.ServiceLocator;
import app.tab.MainTab;

public class AnswerTab extends MainTab {
    @Override
    public int getIconRes() {
        return R.drawable.answer_tab_image_selector;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.answer_tab_name);
    }

    @Override
    public Fragment createFragment(BaseActivity activity) {
        // Fragment creation is delegated to whichever IBrowserService ServiceLocator returns.
        return ServiceLocator.getInstance().getService(IBrowserService.class).getWalletFragment(activity);
    }

    @Override
    public String getTag() {
        return "main_tab_answer";
    }

    @Override
    public int getIndex() {
        return 0;
    }
}
