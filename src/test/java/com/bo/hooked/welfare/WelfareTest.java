/*
 * Tests the welfare page as the app opens it through Router.openByPrefix, against the backend's
 * welfare, ad and user state. Before each test the choreographer is paused, the ad service is
 * awaited and a logged-in session is stored, and the backend user is kept for checking gold. open
 * routes to the page, builds the activity from the started intent and waits for its sign list. The
 * tests tap the sign, video and box controls and wait on page text, toasts or backend state with
 * Pump.waitFor and until. Settings changed on the shared backend are set back in finally.
 */
package com.bo.hooked.welfare;

import static com.bo.hooked.host.Pump.waitFor;
import static com.bo.hooked.host.Pump.until;
import static com.bo.hooked.host.Toasts.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.backend.AdEndpoints;
import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.WelfareEndpoints;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.welfare.ui.WelfareActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.navigation.Router;
import app.user.UserInfoManager;
import locator.ServiceLocator;

/**
 * The welfare page as the app opens it (Router.openByPrefix of the welfare URL), against the
 * backend stand-in: the sign card, signing in, doubling by video, the video debris and the reward
 * box; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest extends WithBackend {
    private BackendServer.User user;

    @Before
    public void logIn() throws Exception {
        // The reward box's gold animation repeats forever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // The ad service must exist before preloadAd is called on it later.
        await(() -> ServiceLocator.getInstance().getService(IAdService.class));
        StartApp.storeSession(backend, "logged-in");
        // Kept so the tests can read the backend's gold for this user.
        user = backend.userByToken(UserInfoManager.getInstance().getToken());
    }

    @Test
    public void pageOpensWithTheSignCard() throws Exception {
        WelfareActivity page = open();
        assertEquals("7-day sign-in", text(page, R.id.tv_left_title));
        assertEquals(7, ((RecyclerView) page.findViewById(R.id.rv_sign)).getAdapter().getItemCount());
        assertEquals("Sign in", text(page, R.id.tv_receive));
    }

    @Test
    public void signingInCreditsTodayOnceAndMarksTheDay() throws Exception {
        WelfareActivity page = open();
        page.findViewById(R.id.tv_receive).performClick();
        waitFor(() -> "Signed in today".equals(text(page, R.id.tv_receive)));
        // A single sign-in credits 10 gold.
        assertEquals(10 * BackendServer.GOLD_SCALE, user.gold.get());
        assertEquals("Signed 1/7", text(page, R.id.tv_right_title));

        // The backend refuses a second sign the same day, and the page shows why.
        page.requestSignReward("1", 1, 1, "");
        // The refusal reaches the page as a toast, and the gold stays at 10.
        waitFor(() -> "already signed in today".equals(lastToast()));
        assertEquals(10 * BackendServer.GOLD_SCALE, user.gold.get());
    }

    @Test
    public void doubleSignVideoDoublesTheSignReward() throws Exception {
        AlertDialog reward = signAndShowReward(open());
        // The positive button starts the double video; a rewarded watch brings the gold from 10 to
        // 20.
        reward.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> user.gold.get() == 20 * BackendServer.GOLD_SCALE);
    }

    @Test
    public void noDoubleWhenTheAdDoesNotReward() throws Exception {
        // With the placement disabled the video gives no reward; it is enabled again in finally
        // because the backend is shared.
        AdEndpoints.of(backend).placement("DoubleSignVideoAd").enabled = false;
        try {
            WelfareActivity page = open();
            signAndShowReward(page).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The page shows the load-failure toast, and the gold stays at the single 10.
            waitFor(() -> page.getString(R.string.common_load_fail_tips).equals(lastToast()));
            assertEquals(10 * BackendServer.GOLD_SCALE, user.gold.get());
        } finally {
            AdEndpoints.of(backend).placement("DoubleSignVideoAd").enabled = true;
        }
    }

    @Test
    public void videoDebrisAddsAStepPerWatchedVideo() throws Exception {
        WelfareActivity page = open();
        startAds(page);
        waitFor(() -> "Watch a video".equals(text(page, R.id.tv_video)));
        page.findViewById(R.id.iv_btn).performClick();
        // Each watched video adds one step to the backend's debris state for this user.
        waitFor(() -> WelfareEndpoints.of(backend).state(user.userId).debrisStep == 1);
    }

    @Test
    public void rewardBoxCountsDownThenShowsItsCoins() throws Exception {
        // The box waits 2 seconds; its countdown shows first, and its "+50" amount appears once
        // the wait is over.
        WelfareEndpoints.of(backend).boxWaitSeconds = 2;
        WelfareActivity page = open();
        waitFor(() -> page.findViewById(R.id.cl_reward_ad).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_ad_countdown).getVisibility());
        waitFor(() -> page.findViewById(R.id.tv_ad_amount).getVisibility() == View.VISIBLE);
        assertEquals("+50", text(page, R.id.tv_ad_amount));
    }

    /** Rewarded videos run for the Indonesian and Brazil settings only. */
    private static void startAds(WelfareActivity page) {
        LanguageManager.saveLanguage(LanguageManager.LanguageType.INDONESIAN);
        ServiceLocator.getInstance().getService(IAdService.class).preloadAd(page);
    }

    private static AlertDialog signAndShowReward(WelfareActivity page) throws Exception {
        startAds(page);
        page.findViewById(R.id.tv_receive).performClick();
        // Waits until a dialog is shown; the latest one is taken as the reward dialog and cast to
        // AlertDialog.
        return until(() -> (AlertDialog) ShadowDialog.getLatestDialog());
    }

    /** Opens the page through the router as the mining card and the withdrawal dialog do. */
    private static WelfareActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The router resolves the prefix to the page and starts it; Robolectric records the intent
        // instead of launching it.
        new Router(app).openByPrefix("/welfare/activity");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        WelfareActivity page = Robolectric.buildActivity(WelfareActivity.class, intent).setup().get();
        waitFor(() -> page.findViewById(R.id.rv_sign) != null);
        return page;
    }

    private static String text(WelfareActivity page, int id) {
        TextView view = page.findViewById(id);
        // Returns null for an absent view, so polling lambdas can compare before the page has laid
        // it out.
        return view == null ? null : view.getText().toString();
    }

    private static <T> T await(Callable<T> value) throws Exception {
        // Gives await the same polling as until.
        return until(value);
    }
}
