/*
 * Tests the main activity for a logged-in user under Robolectric. openMain waits until the
 * components have registered at least two tabs and the account service, stores a logged-in
 * session, opens MainActivity and idles the main looper so pending fragment work is done. The
 * tests then read tab state from TabManager, the fragment manager and the tab bar's views.
 * shownFragment, checkedIcon and find turn that state into the visible fragment, the checked
 * position and the first matching view. The deep-link test opens main twice, the second time with
 * the intent the deep-link activity forwarded.
 */
package com.bo.hooked.ui;

import static com.bo.hooked.host.Toasts.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bo.hooked.R;
import com.bo.hooked.common.ui.biz.radio.HKTabRadioGroup;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.mine.ui.activity.MineProfileActivity;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.ui.activity.DeepLinkActivity;
import com.bo.hooked.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.tab.MainTab;
import locator.ServiceLocator;
import tabs.TabManager;

/**
 * The main screen as the start opens it for a logged-in user: the tabs the components registered,
 * switching between them, the double back to exit, and a deep link routed through it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends WithBackend {
    private MainActivity openMain(Intent intent) throws Exception {
        // Waits at most 20 seconds of wall time; after that the page opens anyway, and a missing
        // tab or service shows up in the later assertions.
        long end = System.currentTimeMillis() + 20000;
        while ((TabManager.getInstance().getTabCount() < 2
                || ServiceLocator.getInstance().getService(IAccountService.class) == null)
                && System.currentTimeMillis() < end) {
            // Only sleeps and never idles the looper, so the awaited registrations must progress
            // without the main thread.
            Thread.sleep(50);
        }
        StartApp.storeSession(backend, "logged-in");
        MainActivity main = openPage(MainActivity.class, intent);
        // Idles the looper so fragment transactions posted during creation are committed before a
        // test looks for the shown fragment.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static Fragment shownFragment(MainActivity main) {
        // A switched-away tab stays added but hidden, so the shown one is the first tab fragment
        // that is added and not hidden; null when none is.
        for (MainTab tab : TabManager.getInstance().getTabs()) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tab.getTag());
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void showsTheRegisteredTabsAndSwitchesOnATap() throws Exception {
        MainActivity main = openMain(new Intent());
        List<MainTab> tabs = TabManager.getInstance().getTabs();
        HKTabRadioGroup bar = main.findViewById(R.id.hkTabRadioGroup);
        assertTrue(tabs.size() > 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(tabs.size(), bar.getChildCount());
        assertEquals(tabs.get(0).getTitle(main), ((TextView) find(bar.getChildAt(0), TextView.class)).getText().toString());

        Fragment first = shownFragment(main);
        assertNotNull(first);
        // Picks the bar position not held by the first tab: 1 when that tab sits at position 0,
        // otherwise 0.
        int other = TabManager.getInstance().getTabPosition(tabs.get(0).getIndex()) == 0 ? 1 : 0;
        // The visible fragment must belong to the tab whose icon is drawn checked.
        assertEquals(first.getTag(), tabs.get(checkedIcon(bar)).getTag());
        bar.getChildAt(other).performClick();
        // The tap posts the fragment switch; idling commits it before the old fragment is checked
        // as hidden.
        ShadowLooper.idleMainLooper();
        Fragment shown = shownFragment(main);
        assertEquals(tabs.get(other).getTag(), shown.getTag());
        assertTrue(first.isHidden());
        assertEquals(other, checkedIcon(bar));
    }

    @Test
    public void backOnceOnlyToastsAndTwiceExits() throws Exception {
        MainActivity main = openMain(new Intent());
        // The two presses come one right after the other, so the second lands inside whatever
        // window the first one opens.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        String tip = main.getString(R.string.system_share_login_back_tip);
        assertEquals(tip, lastToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinkOpensMainWhichRoutesItsUrl() throws Exception {
        openMain(new Intent());
        Application application = RuntimeEnvironment.getApplication();
        // Clears starts left by openMain so the next started activity is the one the deep link
        // causes.
        shadowOf(application).clearNextStartedActivities();
        Uri link = Uri.parse("hooked://hooked/mine/activity");
        openPage(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link));
        Intent toMain = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // The forwarded intent carries the link, so opening main with it must start the page the
        // link names.
        openMain(toMain);
        Intent routed = shadowOf(application).getNextStartedActivity();
        assertEquals(MineProfileActivity.class.getName(), routed.getComponent().getClassName());
    }

    /** The position of the one tab whose icon shows its selector's first item, the checked image. */
    private static int checkedIcon(HKTabRadioGroup bar) {
        // -1 means no icon is checked; the assert in the loop fails if a second icon also shows
        // its checked image.
        int checked = -1;
        for (int i = 0; i < bar.getChildCount(); i++) {
            StateListDrawable icon = (StateListDrawable) ((ImageView) find(bar.getChildAt(i), ImageView.class)).getDrawable();
            // Compares drawables by reference: the icon is checked when its current drawable is
            // the selector's first item.
            if (icon.getCurrent() == icon.getStateDrawable(0)) {
                assertEquals(-1, checked);
                checked = i;
            }
        }
        return checked;
    }

    private static View find(View view, Class<?> type) {
        // Depth-first search in child order; a TextView matches only when it holds text, so empty
        // labels are passed over.
        if (type.isInstance(view) && (!(view instanceof TextView) || ((TextView) view).length() > 0)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
