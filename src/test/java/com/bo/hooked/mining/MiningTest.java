/*
 * Drives the registered mining tab inside a bare host activity against the test backend, and
 * checks the backend's session and gold counters alongside what the page shows. Before each test,
 * logIn logs a user in, gives the installed package a signing certificate, and sets the mining
 * endpoints so that only taps move the balance. open then waits for the tab to be registered and
 * for the page's first load before any tap is made. Taps go through the tap button's click
 * handler. Pump's waitFor and idle advance the app until the backend catches up, so the asserts
 * read backend counters rather than relying on timing.
 */
package com.bo.hooked.mining;

import static com.bo.hooked.host.Pump.idle;
import static com.bo.hooked.host.Pump.waitFor;
import static com.bo.hooked.host.Pump.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.MiningEndpoints;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.ui.biz.view.StreakProgressBar;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.mining.helper.SurpriseHelper;
import com.bo.hooked.mining.ui.fragment.MiningEnFragment;
import com.bo.hooked.service.mining.IMiningService;
import com.bo.hooked.service.mining.bean.WalletBean;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import app.mining.MiningTab;
import app.tab.MainTab;
import app.user.UserInfoManager;
import locator.ServiceLocator;
import mining.MiningCallback;
import tabs.TabManager;

/**
 * The mining tab of a logged-in English user against the backend stand-in: taps mine coins into
 * the wallet until the car is full, the mining service hands the page's wallet on, and the tap
 * surprise comes after 20 quick taps.
 */
@RunWith(RobolectricTestRunner.class)
public class MiningTest extends WithBackend {
    /** An installed app's signing certificate (the tap signature's key comes from it). */
    private static final String CERTIFICATE = "MIICCDCCAXGgAwIBAgIUCxwDXqj+EP42HyKo8VTtNO5Dk6UwDQYJKoZIhvcNAQELBQAwFjEUMBIGA1UEAwwLaG9va2VkLXRl"
            + "c3QwHhcNMjYxMjE0MDQ0ODE5WhcNMzYxMjExMDQ0ODE5WjAWMRQwEgYDVQQDDAtob29rZWQtdGVzdDCBnzANBgkqhkiG9w0B"
            + "AQEFAAOBjQAwgYkCgYEA3X6zjX0B8uxn9hc+idL1MkfRD6N5M7MCDmWyoh4Ck+Xr5xsIfPJVvxe9awfzn8DlZM74f0jnruTe"
            + "yoUDk3q0Hb8VtoxajOlMxOffFx2wa80+vg4Y1VmzQj4ex5OTLcffqPuq3Yee6gZtf8dNK8Tw7q1xvDAu4zChlceiGT8spoMC"
            + "AwEAAaNTMFEwHQYDVR0OBBYEFKgszHGEKWbib5/e93yicm0M5/cnMB8GA1UdIwQYMBaAFKgszHGEKWbib5/e93yicm0M5/cn"
            + "MA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADgYEAsQ2leayWXshUV2S6y+2ZEh0hD5O2spjv4aUxmvBRonZpjjhU"
            + "v6f8AOtX/JgLFZZnIImhdbz2pEQRBUmS2jT0sYvITZK15MX3tQs2jQrLE92YaB1nvGk0yaB1/uLccr5TSTljbn6+QjrLIbM2"
            + "t7wJUzrFVuXq8aS+qDOYfuEMKKE=";
    /**
     * The backend's record of the logged-in user; its gold counter is what taps credit, in units
     * of BackendServer.GOLD_SCALE.
     */
    private BackendServer.User user;
    /**
     * This backend's mining endpoints: the tests tune efficiency, limit and surpriseCoins through
     * it and read each user's session (taps, startTime, lastSurprise).
     */
    private MiningEndpoints mining;

    /** Hosts the fragment the registered mining tab makes, as the main screen does. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container gets a generated id because a fragment transaction adds into a view by
            // id.
            FrameLayout container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);
            // commitNow attaches the fragment during onCreate, so the fragment's views can be
            // looked up as soon as the activity is set up; miningTab() is non-null here only
            // because open waits for it first.
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), miningTab().createFragment(this)).commitNow();
        }
    }

    @Before
    public void logIn() throws Exception {
        // With the choreographer paused, frame callbacks wait for the looper clock to reach each
        // frame time, so animations such as the streak bar move only as the test idles.
        ShadowChoreographer.setPaused(true);
        // Robolectric installs the app unsigned: it gets the certificate Android would give it.
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Replaces the package's signatures with the one certificate decoded from its Base64 DER
        // text.
        app.signatures = new Signature[]{new Signature(Base64.getDecoder().decode(CERTIFICATE))};
        // English makes the tab create MiningEnFragment, which open asserts.
        LanguageManager.saveLanguage(LanguageManager.LanguageType.ENGLISH);
        StartApp.storeSession(backend, "logged-in");
        // The user is looked up by the token the app now holds, so the test and the app act on the
        // same backend record.
        user = backend.userByToken(UserInfoManager.getInstance().getToken());
        mining = MiningEndpoints.of(backend);
        // No coins by the second: balances move only by taps; a car holds 500 coins.
        mining.efficiency = 0;
        // 500 is far above the 11 taps of tapsMineCoinsIntoTheWallet, so only
        // aFullCarStopsTapping, which lowers it, ever fills the car.
        mining.limit = 500;
    }

    @Test
    public void tapsMineCoinsIntoTheWallet() throws Exception {
        Host page = open();
        // The first tap starts the session; the taps after it earn a coin each.
        tap(page, 1);
        // The streak bar starts animating once the reply to the session-starting tap is in;
        // tapping earlier would race the session start.
        waitFor(() -> ((StreakProgressBar) page.findViewById(R.id.pb_powt)).isAnimating());
        tap(page, 5);
        // Six counts the starting tap plus the five after it.
        waitFor(() -> mining.session(user).taps == 6);
        // The app sends the next taps once the reply to these is in.
        idle(1000);
        tap(page, 5);
        waitFor(() -> mining.session(user).taps == 11);
        // Eleven taps minus the starting one give 10 coins, so gold is 10 * GOLD_SCALE.
        assertEquals(10 * BackendServer.GOLD_SCALE, user.gold.get());

        // updateCoin makes the mining service fetch the balance again, and the page's wallet and
        // car reward then show the 10 mined coins.
        ServiceLocator.getInstance().getService(IMiningService.class).updateCoin();
        waitFor(() -> text(page, R.id.tv_wallet_amount).startsWith("10"));
        assertEquals("10", text(page, R.id.tv_car_reward));
        // The tap progress bar follows the session's tap count, so it reaches 11.
        waitFor(() -> ((ProgressBar) page.findViewById(R.id.pb_tap)).getProgress() == 11);
    }

    @Test
    public void aFullCarStopsTapping() throws Exception {
        // With a limit of 3, the car is full after the third earning tap, well inside the five
        // taps that follow the start.
        mining.limit = 3;
        Host page = open();
        tap(page, 1);
        waitFor(() -> ((StreakProgressBar) page.findViewById(R.id.pb_powt)).isAnimating());
        tap(page, 5);
        // Three coins fill the car: the session ends and its cool-down shows.
        waitFor(() -> mining.session(user).startTime == 0);
        assertEquals(3 * BackendServer.GOLD_SCALE, user.gold.get());
        // The tap count at the moment the car filled, compared after the later taps.
        int taps = mining.session(user).taps;

        ServiceLocator.getInstance().getService(IMiningService.class).updateCoin();
        // cv_mining turns visible when the page shows the cool-down, which means the app has seen
        // the full car.
        waitFor(() -> page.findViewById(R.id.cv_mining).getVisibility() == View.VISIBLE);
        // Five more taps plus a second of idling: neither the tap count nor the gold may move, so
        // none of them reached the backend.
        tap(page, 5);
        idle(1000);
        assertEquals(taps, mining.session(user).taps);
        assertEquals(3 * BackendServer.GOLD_SCALE, user.gold.get());
    }

    @Test
    public void miningServiceHandsThePagesWalletToAListener() throws Exception {
        IMiningService service = ServiceLocator.getInstance().getService(IMiningService.class);
        // The page's wallets the listener was told of, each reply's once (a reply makes a new one).
        final List<WalletBean> told = new ArrayList<>();
        MiningCallback listener = new MiningCallback() {
            @Override
            public void onWalletChanged(WalletBean walletBean) {
                // Only the wallet the service currently holds is counted, and the contains check
                // keeps a wallet delivered twice from being counted twice.
                if (walletBean == service.getWallet() && !told.contains(walletBean)) {
                    told.add(walletBean);
                }
            }
        };
        // Registering before open lets the listener see the page's two start-up wallets.
        service.registerWalletListener(listener);
        try {
            Host page = open();
            // The page's two start-up wallets (its resume's refresh and its tap presenter's, as it
            // shows) are in: no reply from before the balance moves is still on its way.
            waitFor(() -> told.size() == 2);
            // The balance is changed on the backend directly, so only refreshWallet can bring it
            // to the page: 42 coins, shown with two decimals as "42.00".
            user.gold.set(42 * BackendServer.GOLD_SCALE);
            service.refreshWallet();
            waitFor(() -> told.size() == 3);
            assertEquals("42.00", told.get(2).getGoldBalance().getAmount());
            assertEquals("42.00", service.getWallet().getGoldBalance().getAmount());
            assertTrue(text(page, R.id.tv_wallet_amount).startsWith("42"));
        } finally {
            // The service comes from the shared ServiceLocator, so the listener is removed even
            // when an assert fails.
            service.removeWalletListener(listener);
        }
    }

    @Test
    public void surpriseComesAfterTwentyQuickTapsNotNineteen() throws Exception {
        Host page = open();
        View button = page.findViewById(R.id.iv_tap_btn);
        // SurpriseHelper binds its own click handling to the tap button and counts the clicks for
        // the "mining" surprise.
        new SurpriseHelper(page, "mining").bindClick(button);
        // Gold before the clicks; the surprise must raise it by exactly surpriseCoins *
        // GOLD_SCALE.
        long gold = user.gold.get();
        for (int i = 0; i < 19; i++) {
            button.performClick();
        }
        idle(1000);
        // After 19 quick clicks and a second of idling, lastSurprise is still 0, so no surprise
        // was granted.
        assertEquals(0, mining.session(user).lastSurprise);
        // The twentieth click is the one that brings the surprise.
        button.performClick();
        waitFor(() -> user.gold.get() == gold + mining.surpriseCoins * BackendServer.GOLD_SCALE);
    }

    static MainTab miningTab() {
        // Scans the registered tabs for the MiningTab; it returns null until the mining component
        // has registered it, which open waits out with until.
        for (MainTab tab : TabManager.getInstance().getTabs()) {
            if (tab instanceof MiningTab) {
                return tab;
            }
        }
        return null;
    }

    /** Opens the mining tab that the mining component registered at the app's start. */
    private Host open() throws Exception {
        until(() -> miningTab());
        Host page = openPage(Host.class, null);
        // The first fragment is the English mining page because logIn saved English.
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof MiningEnFragment);
        // The page has loaded once the car's limit shows.
        waitFor(() -> text(page, R.id.tv_car_limit).length() > 1);
        return page;
    }

    private static void tap(Host page, int times) {
        for (int i = 0; i < times; i++) {
            page.findViewById(R.id.iv_tap_btn).performClick();
        }
    }

    private static String text(Host page, int id) {
        TextView view = page.findViewById(id);
        // A missing view reads as empty text, so waitFor conditions on text stay false instead of
        // throwing before the page is built.
        return view == null ? "" : view.getText().toString();
    }
}
