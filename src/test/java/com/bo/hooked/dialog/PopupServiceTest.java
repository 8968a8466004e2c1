/*
 * Exercises IPopupService as its callers use it, with a logged-in user and MainActivity open
 * before each test. Popups are queued on the backend through PopupEndpoints under the user's owner
 * key, the service is asked to show them, and the test waits until a DialogFragment appears under
 * a tag formed from the code or type plus the popup id. Outcomes are read from the shared
 * callback, which records dismiss, fail and finish in calls, and from backend state such as
 * pending counts and the user's gold. pumpUntil and shown drive the main looper because requests
 * and fragment transactions complete asynchronously.
 */
package com.bo.hooked.dialog;

import static com.bo.hooked.host.Toasts.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bo.hooked.backend.AdEndpoints;
import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.PopupEndpoints;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.dialog.ui.BigImageDialog;
import com.bo.hooked.dialog.ui.MiningKeyDialog;
import com.bo.hooked.dialog.ui.MiningLuckyDialog;
import com.bo.hooked.dialog.ui.NoticeDialog;
import com.bo.hooked.dialog.ui.SurpriseDialog;
import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.account.ui.activity.language.ChooseLanguageActivity;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.service.dialog.IPopupService;
import com.bo.hooked.service.dialog.bean.SurpriseBean;
import com.bo.hooked.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.popup2.NoticePopupManager;
import app.tracking.ActivityTracker;
import config.ApiConfig;
import locator.ServiceLocator;
import popup.PopupCallback;

/**
 * The popup service as the main screen, the mining tap screen, push and logout call it: popups of a
 * page code, popups by type, the notice and the surprise dialog, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupServiceTest extends WithBackend {
    /**
     * Resolved in openMain and used by every test against the main activity.
     */
    private IPopupService service;
    private UserInfoBean user;
    private FragmentActivity main;
    /**
     * Ordered log of callback events; tests clear it before a step whose outcome they check on its
     * own.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * One callback is passed to every show call, so calls collects the events of all steps until
     * it is cleared.
     */
    private final PopupCallback callback = new PopupCallback() {
        @Override
        public void onDismiss() {
            calls.add("dismiss");
        }

        @Override
        public void onFail() {
            calls.add("fail");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    };

    @Before
    public void openMain() throws Exception {
        // Waits for the account service so that storeSession and getUserInfo find it registered.
        await(() -> ServiceLocator.getInstance().getService(IAccountService.class));
        StartApp.storeSession(backend, "logged-in");
        // The user's id picks the owner key for queued popups and the account whose gold is
        // checked.
        user = ServiceLocator.getInstance().getService(IAccountService.class).getUserInfo();
        service = await(() -> ServiceLocator.getInstance().getService(IPopupService.class));
        // Opened after the session is stored, so the main screen starts logged in.
        main = openPage(MainActivity.class, null);
    }

    @Test
    public void pageCodePopupsShowInTurnAndNotAgainOnceSeen() throws Exception {
        // Both popups are queued under MainPage: the first request shows the first one, and once
        // it is dismissed the next request shows the second.
        String owner = PopupEndpoints.userOwner(user.getUserId());
        String first = PopupEndpoints.of(backend).addPopup(owner, "MainPage", PopupEndpoints.TEMPLATE_BIG_IMAGE, data("imgUrl", ""));
        String second = PopupEndpoints.of(backend).addPopup(owner, "MainPage", PopupEndpoints.TEMPLATE_MINING_KEY, data("title", "Your key"));

        service.showPopupByCode("MainPage", (BaseView) main, callback);
        // The dialog's tag is the page code followed by the popup id.
        BigImageDialog image = (BigImageDialog) shown("MainPage" + first);
        image.getDialog().findViewById(R.id.iv_close).performClick();
        pumpUntil(() -> calls.contains("dismiss"));

        service.showPopupByCode("MainPage", (BaseView) main, callback);
        MiningKeyDialog key = (MiningKeyDialog) shown("MainPage" + second);
        assertEquals("Your key", ((TextView) key.getDialog().findViewById(R.id.tv_title)).getText().toString());
        key.getDialog().findViewById(R.id.iv_close).performClick();

        // With both popups seen, a third request has nothing pending and reports fail, and the
        // backend then holds 0 pending for the code.
        calls.clear();
        service.showPopupByCode("MainPage", (BaseView) main, callback);
        pumpUntil(() -> calls.contains("fail"));
        assertEquals(0, PopupEndpoints.of(backend).pendingCount(owner, "MainPage"));
    }

    @Test
    public void anUnknownTemplateIsSkippedAndTheNextPopupShows() throws Exception {
        String owner = PopupEndpoints.userOwner(user.getUserId());
        // 777 is a template the service has no dialog for; the first request skips it and reports
        // finish with no dialog fragment added.
        PopupEndpoints.of(backend).addPopup(owner, "RewardPopup", "777", data("title", "new kind"));
        String known = PopupEndpoints.of(backend).addPopup(owner, "RewardPopup", PopupEndpoints.TEMPLATE_BIG_IMAGE, data("imgUrl", ""));

        service.showPopupByCode("RewardPopup", (BaseView) main, callback);
        pumpUntil(() -> calls.contains("finish"));
        assertEquals(0, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof androidx.fragment.app.DialogFragment).count());

        // The unknown popup is used up, so the next request shows the known big-image popup.
        service.showPopupByCode("RewardPopup", (BaseView) main, callback);
        assertTrue(shown("RewardPopup" + known) instanceof BigImageDialog);
    }

    @Test
    public void aPopupByTypeCountsDownThenJumps() throws Exception {
        String owner = PopupEndpoints.userOwner(user.getUserId());
        // countdown 2 makes the dialog close by itself after the count, and targetUrl is the route
        // it then opens, here the language chooser.
        Map<String, Object> key = data("title", "Key found");
        key.put("btnText", "Open");
        key.put("countdown", "2");
        key.put("targetUrl", "/account/language/activity");
        String id = PopupEndpoints.of(backend).addPopup(owner, "key-1", PopupEndpoints.TEMPLATE_MINING_KEY, key);

        service.showPopup("key-1", (BaseView) main, callback);
        assertTrue(shown("key-1" + id) instanceof MiningKeyDialog);
        // No click here: the dismissal comes from the countdown alone.
        pumpUntil(() -> calls.contains("dismiss"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChooseLanguageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theMiningLuckyRewardIsClaimedOnlyAfterTheAdRewarded() throws Exception {
        // The ad-gated flow runs with Indonesian saved as the language; the finally block restores
        // English so later tests start from it.
        LanguageManager.saveLanguage(LanguageManager.LanguageType.INDONESIAN);
        try {
            IAdService ads = await(() -> ServiceLocator.getInstance().getService(IAdService.class));
            // The ad service is preloaded, and the test waits until it reports ads enabled before
            // any popup relies on it.
            ads.preloadAd(main);
            pumpUntil(ads::isAdEnabled);
            String owner = PopupEndpoints.userOwner(user.getUserId());
            Map<String, Object> lucky = data("title", "Lucky!");
            lucky.put("adCode", "mining_lucky");
            String first = PopupEndpoints.of(backend).addPopup(owner, "lucky-1", PopupEndpoints.TEMPLATE_MINING_LUCKY, lucky);
            String second = PopupEndpoints.of(backend).addPopup(owner, "lucky-2", PopupEndpoints.TEMPLATE_MINING_LUCKY, lucky);
            // The backend's record for this user; its gold counter shows what was credited.
            BackendServer.User account = backend.userById(user.getUserId());

            // The ad is off: it reports an error and no reward, so nothing is claimed.
            AdEndpoints.of(backend).placement("mining_lucky").enabled = false;
            service.showPopup("lucky-1", (BaseView) main, callback);
            shown("lucky-1" + first).getDialog().findViewById(R.id.iv_btn).performClick();
            pumpUntil(() -> calls.contains("dismiss"));
            // Gold stays 0: neither the ad reward nor the lucky reward was credited.
            assertEquals(0, account.gold.get());

            // The ad plays and rewards: the lucky reward is claimed and the popup closes.
            AdEndpoints.of(backend).placement("mining_lucky").enabled = true;
            calls.clear();
            service.showPopup("lucky-2", (BaseView) main, callback);
            shown("lucky-2" + second).getDialog().findViewById(R.id.iv_btn).performClick();
            // The rewarded ad may take longer than pumpUntil's ten seconds, so this loop allows
            // fifteen and advances the looper clock one second per pass to move timed callbacks
            // along.
            long end = System.currentTimeMillis() + 15000;
            while (!calls.contains("dismiss") && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                Thread.sleep(50);
            }
            // Both rewards are credited: the ad's default units plus the lucky popup's default
            // units.
            assertEquals(AdEndpoints.DEFAULT_REWARD_UNITS + PopupEndpoints.DEFAULT_LUCKY_REWARD_UNITS, account.gold.get());
        } finally {
            LanguageManager.saveLanguage(LanguageManager.LanguageType.ENGLISH);
        }
    }

    @Test
    public void theNoticeShowsOnlyAsOftenAsItSays() throws Exception {
        // An active notice whose showTimes is 1; the test checks it appears on the first request
        // and not on the next.
        Map<String, Object> notice = data("status", "1");
        notice.put("title", "Maintenance");
        notice.put("desc", "Back soon");
        notice.put("btnText", "OK");
        notice.put("type", "2");
        notice.put("showTimes", "1");
        PopupEndpoints.of(backend).setNotice("en", notice);

        // The notice shows on the screen in front, whichever that is.
        main = (FragmentActivity) ActivityTracker.getInstance().getResumedActivity();
        // Resets the throttle so that the notice request triggered by dismissPopup goes out now.
        pastThrottle();
        service.dismissPopup();
        // Notice dialogs are tagged NoticePopup followed by notice.
        NoticeDialog dialog = (NoticeDialog) shown("NoticePopupnotice");
        assertEquals("Maintenance", ((TextView) dialog.getDialog().findViewById(R.id.tv_title)).getText().toString());
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        // Waits until confirming has removed the fragment before the second attempt.
        pumpUntil(() -> main.getSupportFragmentManager().findFragmentByTag("NoticePopupnotice") == null);

        pastThrottle();
        service.dismissPopup();
        // Nothing is expected to appear, so there is no condition to pump on; the test waits half
        // a second, idles the looper and checks that the tag is still absent.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("NoticePopupnotice"));
    }

    @Test
    public void theSurpriseShowsItsImageOrElseItsToast() throws Exception {
        SurpriseBean surprise = new SurpriseBean();
        surprise.setImgUrl(ApiConfig.getBaseUrl() + "res/surprise.png");
        // With an image URL the surprise shows as a dialog tagged with the given code followed by
        // _Tag.
        service.showSurpriseDialog((BaseView) main, surprise, "3");
        assertTrue(shown("3_Tag") instanceof SurpriseDialog);

        SurpriseBean toastOnly = new SurpriseBean();
        toastOnly.setToast("+10 coins");
        // Without an image only the toast appears, and nothing is added under 4_Tag.
        service.showSurpriseDialog((BaseView) main, toastOnly, "4");
        ShadowLooper.idleMainLooper();
        assertEquals("+10 coins", lastToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("4_Tag"));
    }

    /** As if the notice was last requested more than the 30 seconds ago that throttle requests. */
    private static void pastThrottle() throws Exception {
        // Sets NoticePopupManager's private lastRequestTime to 0 by reflection, so the time since
        // the last request is far past the throttle window.
        java.lang.reflect.Field last = NoticePopupManager.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        last.setLong(NoticePopupManager.getInstance(), 0L);
    }

    /**
     * Builds a one-entry map in insertion order; callers add more keys before queuing the popup.
     */
    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }

    /** The dialog fragment shown under tag, once the request and the transaction have run. */
    private androidx.fragment.app.DialogFragment shown(String tag) throws Exception {
        // Done only once the fragment exists and its dialog has been created, since callers look
        // up views through getDialog.
        pumpUntil(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && ((androidx.fragment.app.DialogFragment) fragment).getDialog() != null;
        });
        return (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Idles the main looper every 20 ms until done returns true; unlike await, it throws once ten
     * seconds have passed.
     */
    private static void pumpUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Same polling as AppStartTest's await: returns the first non-null result, or null after ten
     * seconds; it only sleeps and never idles the looper.
     */
    private static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T result = value.call();
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            result = value.call();
        }
        return result;
    }
}
