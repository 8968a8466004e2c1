package com.bo.hooked.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static com.bo.hooked.host.Pump.await;
import static com.bo.hooked.host.Pump.idle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bo.hooked.account.ui.activity.login.LoginActivity;
import com.bo.hooked.backend.MineEndpoints;
import com.bo.hooked.common.ui.biz.radio.HKTabRadioButton;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.mine.ui.activity.ContactUsActivity;
import com.bo.hooked.mine.ui.activity.DelAccountActivity;
import com.bo.hooked.mine.ui.activity.MineProfileActivity;
import com.bo.hooked.mine.ui.activity.SupportActivity;
import com.bo.hooked.mine.ui.activity.SwitchLangActivity;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.navigation.Router;
import locator.ServiceLocator;
import tabs.TabManager;

/**
 * The profile screens, each opened by its route for a logged-in user, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends WithBackend {
    /**
     * The app's own view of the stored user, read back after storeSession, so expected names and
     * ids match what the screens show.
     */
    private UserInfoBean user;

    @Before
    public void logIn() throws Exception {
        // Waits for the app's start to register the account service, which is read right after the
        // session is stored.
        await(() -> ServiceLocator.getInstance().getService(IAccountService.class));
        StartApp.storeSession(backend, "logged-in");
        user = ServiceLocator.getInstance().getService(IAccountService.class).getUserInfo();
    }

    @Test
    public void profileShowsTheUserAndItsRows() throws Exception {
        new Router(RuntimeEnvironment.getApplication()).openProfile();
        MineProfileActivity profile = openNext(MineProfileActivity.class);
        assertEquals(user.getNickName(), ((TextView) profile.findViewById(R.id.mine_tv_nickname)).getText().toString());
        // The profile page shows four rows for this logged-in user.
        assertEquals(4, ((ViewGroup) profile.findViewById(R.id.mine_layout_items)).getChildCount());
    }

    @Test
    public void reminderSwitchStaysOnOnceTheUserAllowsTheCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Router(app).openProfile();
        MineProfileActivity profile = openNext(MineProfileActivity.class);
        // The first row holds the reminder switch; checking it makes the page ask for permissions.
        Switch reminder = ((ViewGroup) profile.findViewById(R.id.mine_layout_items)).getChildAt(0).findViewById(R.id.mine_switch_item);
        reminder.setChecked(true);

        // Android asks the user only for the permissions the manifest declares; the user allows them.
        ShadowActivity.PermissionsRequest request = await(() -> shadowOf(profile).getLastRequestedPermission());
        List<String> declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each requested permission is granted in the shadow application only when the manifest
        // lists it. Results are filled in the same order as the request.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean allowed = declared.contains(request.requestedPermissions[i]);
            if (allowed) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The result is delivered to the page by hand, as the system dialog would deliver it. The
        // looper then runs for 500 ms of real time so the page can settle the switch.
        profile.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(500);
        assertTrue(reminder.isChecked());
    }

    @Test
    public void supportListsTheBackendsEntries() throws Exception {
        SupportActivity support = open("/mine/support/activity", SupportActivity.class);
        final ViewGroup list = support.findViewById(R.id.mine_layout_items);
        // The rows come from a backend request, so the list stays empty until the response is
        // handled.
        await(() -> list.getChildCount() > 0 ? list : null);
        assertEquals("FAQ", ((TextView) list.getChildAt(0).findViewById(R.id.mine_tv_item_name)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndEmptyTextIsRefused() throws Exception {
        // Only an email is entered first: with empty feedback text, the page must stay open and
        // send nothing.
        final ContactUsActivity contact = open("/mine/contact", ContactUsActivity.class);
        ((EditText) contact.findViewById(R.id.mine_et_email)).setText("me@example.com");
        contact.findViewById(R.id.mine_btn_contact_submit).performClick();
        // The real sleep gives a request, if one were sent, time to reach the backend before the
        // looper runs and the checks are made.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(contact.isFinishing());
        assertTrue(MineEndpoints.of(backend).getFeedbacks().isEmpty());

        ((EditText) contact.findViewById(R.id.mine_et_feedback)).setText("Tapping stopped counting");
        contact.findViewById(R.id.mine_btn_contact_submit).performClick();
        // With text, the page finishes, and the backend's first stored feedback must carry the
        // session's user id and the typed content.
        await(() -> contact.isFinishing() ? contact : null);
        MineEndpoints.Feedback feedback = MineEndpoints.of(backend).getFeedbacks().get(0);
        assertEquals(user.getUserId(), feedback.userId);
        assertEquals("Tapping stopped counting", feedback.content);
    }

    @Test
    public void deleteAccountEndsTheSessionAndReturnsToLogin() throws Exception {
        final DelAccountActivity delete = open("/mine/del/activity", DelAccountActivity.class);
        final TextView title = delete.findViewById(R.id.mine_tv_del_title);
        // The title is filled after the page loads, so an empty title means the page is not ready
        // yet.
        await(() -> title.getText().length() > 0 ? title : null);
        assertEquals("Delete account " + user.getNickName() + "?", title.getText().toString());

        delete.findViewById(R.id.mine_btn_del_confirm).performClick();
        // Confirming must remove the account on the backend, end the local session and start the
        // login screen.
        await(() -> delete.isFinishing() ? delete : null);
        assertTrue(MineEndpoints.of(backend).isDeleted(user.getUserId()));
        assertFalse(ServiceLocator.getInstance().getService(IAccountService.class).isLoggedIn());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingLanguageSavesItAndRestartsInIt() throws Exception {
        // Waits until the main screen has its three tabs, which the expected labels below assume.
        await(() -> TabManager.getInstance().getTabCount() == 3 ? Boolean.TRUE : null);
        // Each row holds the tab labels as List.toString prints them, the profile title and the
        // first row's name. Rows are indexed by ordinal minus one, so INDONESIAN's ordinal must be
        // 1 and BRAZIL's 2.
        String[][] shown = {{"[Airdrop, Undang, Tambang]", "Saya", "Pengingat harian"},
                {"[Airdrop, Convidar, Mineração]", "Perfil", "Lembrete diário"}};
        for (LanguageManager.LanguageType type : new LanguageManager.LanguageType[] {
                LanguageManager.LanguageType.INDONESIAN, LanguageManager.LanguageType.BRAZIL}) {
            final SwitchLangActivity switchLang = open("/mine/language/activity", SwitchLangActivity.class);
            ViewGroup list = switchLang.findViewById(R.id.mine_layout_items);
            // Language rows follow the enum order, so the row at the type's ordinal is that
            // language.
            list.getChildAt(type.ordinal()).performClick();
            await(() -> switchLang.isFinishing() ? switchLang : null);
            // The choice must be saved both on the device and on the backend's user, and the main
            // screen must be started again in that language.
            assertEquals(type.getName(), LanguageManager.getCurrentLanguage());
            assertEquals(type.getName(), backend.userById(user.getUserId()).language);
            MainActivity main = openNext(MainActivity.class);
            ViewGroup bar = main.findViewById(com.bo.hooked.R.id.hkTabRadioGroup);
            List<String> tabs = new ArrayList<>();
            for (int i = 0; i < bar.getChildCount(); i++) {
                tabs.add(((HKTabRadioButton) bar.getChildAt(i)).getText().toString());
            }
            String[] texts = shown[type.ordinal() - 1];
            assertEquals(texts[0], tabs.toString());
            new Router(main).openProfile();
            MineProfileActivity profile = openNext(MineProfileActivity.class);
            assertEquals(texts[1], ((TextView) profile.findViewById(R.id.mine_tv_title)).getText().toString());
            ViewGroup rows = profile.findViewById(R.id.mine_layout_items);
            assertEquals(texts[2], ((TextView) rows.getChildAt(0).findViewById(R.id.mine_tv_item_name)).getText().toString());
        }
        // Saves English again once both languages have been checked.
        LanguageManager.saveLanguage(LanguageManager.LanguageType.ENGLISH);
    }

    private <T extends Activity> T open(String path, Class<T> type) {
        // Navigating from the application context records the started intent in its shadow, where
        // openNext reads it.
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication());
        return openNext(type);
    }

    private <T extends Activity> T openNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the screen started a different activity; when no intent was recorded, the next
        // call throws NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return openPage(type, intent);
    }
}
