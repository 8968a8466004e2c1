/*
 * Tests the mining page inside Host, an activity that adds MiningFragment at once, for a logged-in
 * user whose backend record the test adjusts before opening the page. Setup pauses animation
 * frames, moves the clock on a minute, and runs Lottie loads on the main looper, so loading
 * follows the test's pumping. waitFor then polls the page's views while the looper runs. Card taps
 * are checked through the intents the application records.
 */
package com.bo.hooked.mining;

import static com.bo.hooked.host.Pump.idle;
import static com.bo.hooked.host.Pump.waitFor;
import static com.bo.hooked.host.Pump.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.MiningPageEndpoints;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.mine.ui.activity.MineProfileActivity;
import com.bo.hooked.mining.ui.fragment.MiningFragment;
import com.bo.hooked.welfare.ui.WelfareActivity;

import java.time.Duration;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import app.user.UserInfoManager;
import config.ApiConfig;
import locator.ServiceLocator;

/**
 * The mining page (MiningFragment) of a logged-in user against the backend stand-in: each card
 * shows what the backend computed, a card's tap opens its target, and the welfare entrance waits
 * for the ads, then opens the welfare page.
 */
@RunWith(RobolectricTestRunner.class)
public class MiningPageTest extends WithBackend {
    /**
     * The backend's record behind the stored session; changes made to it are what the page loads
     * next.
     */
    private BackendServer.User user;

    /** Hosts the page as the main screen's mining tab does. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container needs an id because the transaction adds into a container by id;
            // commitNow makes the fragment's views exist when onCreate returns.
            FrameLayout container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new MiningFragment()).commitNow();
        }
    }

    @Before
    public void logIn() throws Exception {
        // The page's animations repeat forever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // A device up for a minute: the treasure entrance refreshes at most every 30 s of uptime.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // Each test starts the looper afresh: animation loads of an earlier test never finished.
        LottieCompositionFactory.clearCache(application());
        // Animations load as on a device, after the view has set its listeners: here on the looper.
        LottieTask.EXECUTOR = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Each load is posted rather than run inline, so it runs only when the test pumps
                // the main looper.
                new Handler(Looper.getMainLooper()).post(command);
            }
        };
        // Waits for the app's start to register the ad service, which the welfare test calls.
        until(() -> ServiceLocator.getInstance().getService(IAdService.class));
        StartApp.storeSession(backend, "logged-in");
        // Looked up by the stored token, so it is the same account the page requests data for.
        user = backend.userByToken(UserInfoManager.getInstance().getToken());
    }

    @Test
    public void cardsShowTheBackendsValues() throws Exception {
        // The backend holds gold scaled by GOLD_SCALE, so this stores 35 that the page shows as a
        // wallet amount starting with 35.
        user.gold.set(35 * BackendServer.GOLD_SCALE);
        Host page = open();
        waitFor(() -> "Invite friends".equals(text(page, R.id.tv_invite_title)));
        assertEquals("Code " + user.inviteCode(), text(page, R.id.tv_invite_count));
        assertEquals("Airdrop", text(page, R.id.tv_airdrop_title));
        // The airdrop opens 10 minutes after the account: its countdown runs.
        assertEquals(View.VISIBLE, page.findViewById(R.id.cv_airdrop).getVisibility());
        assertEquals("Tap", text(page, R.id.tv_tap_reward));
        assertEquals(user.nickName, text(page, R.id.tv_nickname));
        waitFor(() -> page.findViewById(R.id.group_activity).getVisibility() == View.VISIBLE);
        assertEquals("3 tickets", text(page, R.id.tv_activity));
        waitFor(() -> page.findViewById(R.id.iv_float).getVisibility() == View.VISIBLE);
        // startsWith leaves the digits after 35 to the page's number format.
        waitFor(() -> text(page, R.id.tv_wallet_amount).startsWith("35"));
    }

    @Test
    public void cardTapsOpenTheirTargets() throws Exception {
        // With no wait, the airdrop is already open, so its countdown card is gone.
        MiningPageEndpoints.of(backend).airdropWaitSeconds = 0;
        Host page = open();
        waitFor(() -> "Go quiz".equals(text(page, R.id.tv_go_quiz)));
        assertEquals(View.GONE, page.findViewById(R.id.cv_airdrop).getVisibility());

        page.findViewById(R.id.iv_header).performClick();
        // Each tap's started intent is read right after that tap, so one tap's intent is never
        // mistaken for the next.
        Intent profile = shadowOf(application()).getNextStartedActivity();
        assertEquals(MineProfileActivity.class.getName(), profile.getComponent().getClassName());

        page.findViewById(R.id.iv_invite_bg).performClick();
        Intent invite = shadowOf(application()).getNextStartedActivity();
        // The invite page gets the base URL's h5 path with the user's invite code as its url
        // extra.
        assertEquals(ApiConfig.getBaseUrl() + "h5/invite/index.html?code=" + user.inviteCode(),
                invite.getStringExtra("url"));
    }

    @Test
    public void welfareEntranceWaitsForTheAds() throws Exception {
        Host page = open();
        waitFor(() -> page.findViewById(R.id.group_activity).getVisibility() == View.VISIBLE);
        // A second of pumping shows the entrance stays hidden while no ads are ready for the
        // current language.
        idle(1000);
        assertEquals(View.GONE, page.findViewById(R.id.lottie_welfare).getVisibility());

        // Ads run for the Indonesian setting: once they are ready the entrance shows.
        LanguageManager.saveLanguage(LanguageManager.LanguageType.INDONESIAN);
        // Preloading against the page makes the ads ready; the entrance then shows, and tapping it
        // starts the welfare page.
        ServiceLocator.getInstance().getService(IAdService.class).preloadAd(page);
        waitFor(() -> page.findViewById(R.id.lottie_welfare).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.lottie_welfare).performClick();
        assertEquals(WelfareActivity.class.getName(),
                shadowOf(application()).getNextStartedActivity().getComponent().getClassName());
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private Host open() throws Exception {
        Host page = openPage(Host.class, null);
        assertNotNull(page.findViewById(R.id.lottie_mining));
        return page;
    }

    private static String text(Host page, int id) {
        TextView view = page.findViewById(id);
        // Returns null for a missing view, so waitFor's equals checks keep polling instead of
        // failing.
        return view == null ? null : view.getText().toString();
    }
}
