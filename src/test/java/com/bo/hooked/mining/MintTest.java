/*
 * Opens the mint tools screen the way the app does, through Router.openGuide, and checks minting
 * against the backend's quiz lab level and the user's gold. logIn gives each test a logged-in user
 * with 150 gold. open catches the intent the router started and builds the activity from it. The
 * first test mints and expects the level to rise, while the second starts at the maximum level and
 * expects the checker to block the mint with a toast.
 */
package com.bo.hooked.mining;

import static com.bo.hooked.host.Pump.waitFor;
import static com.bo.hooked.host.Toasts.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.QuizLabEndpoints;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.mining.ui.activity.MintToolsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.navigation.Router;
import app.user.UserInfoManager;

/**
 * The mint tools screen as the app opens it (Router.openGuide): the next tool with its price,
 * minting it through the mint dialog, and the checker keeping a tool without a hook price from
 * being sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MintTest extends WithBackend {
    private BackendServer.User user;

    @Before
    public void logIn() {
        StartApp.storeSession(backend, "logged-in");
        user = backend.userByToken(UserInfoManager.getInstance().getToken());
        // 150 gold covers the first tool's charge of 100, which leaves 50 after a mint.
        user.gold.set(150 * BackendServer.GOLD_SCALE);
    }

    @Test
    public void mintingTheNextToolIsCreditedByTheBackend() throws Exception {
        MintToolsActivity page = open();
        // The price arrives from the backend after setup, so the test waits for it before
        // clicking.
        waitFor(() -> "100 + 10".equals(text(page, R.id.tv_price)));
        assertEquals("150.00", text(page, R.id.tv_available_gold));

        page.findViewById(R.id.tv_mint).performClick();
        // Idling the main looper commits the dialog's fragment transaction before it is looked up
        // by tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("mint_dialog"));
        // Level 2 shows the backend accepted the mint, and gold falls from 150 to 50.
        waitFor(() -> QuizLabEndpoints.of(backend).level(user.userId) == 2);
        assertEquals(50 * BackendServer.GOLD_SCALE, user.gold.get());
    }

    @Test
    public void aToolTheCheckerRefusesIsNotSent() throws Exception {
        // At the maximum level there is no next tool, so the button reads "Max level".
        QuizLabEndpoints.of(backend).setLevel(user.userId, QuizLabEndpoints.MAX_LEVEL);
        MintToolsActivity page = open();
        waitFor(() -> "Max level".equals(text(page, R.id.tv_mint)));

        page.findViewById(R.id.tv_mint).performClick();
        ShadowLooper.idleMainLooper();
        // The checker stops the mint before the dialog opens: there is no dialog, a toast appears
        // instead, and both the level and the gold stay as they were.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("mint_dialog"));
        waitFor(() -> page.getString(R.string.mining_mint_unavailable).equals(lastToast()));
        assertEquals(QuizLabEndpoints.MAX_LEVEL, QuizLabEndpoints.of(backend).level(user.userId));
        assertEquals(150 * BackendServer.GOLD_SCALE, user.gold.get());
    }

    private static MintToolsActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        new Router(app).openGuide();
        // The intent Router started; null would mean openGuide started nothing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(MintToolsActivity.class, intent).setup().get();
    }

    private static String text(MintToolsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
