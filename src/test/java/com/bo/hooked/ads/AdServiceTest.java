/*
 * Each test starts from a logged-in session, with Indonesian saved as the language and the ad
 * service preloaded and enabled, then runs one rewarded-video path: a direct showAd call, a
 * withdrawal whose video fails to load, and the web page's DSBridge call. Results are read back
 * from AdEndpoints and from the user's gold on the backend. until waits for a non-null value and
 * waitFor for a true one.
 */
package com.bo.hooked.ads;

import static com.bo.hooked.host.Pump.waitFor;
import static com.bo.hooked.host.Pump.until;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.advert.service.bean.IdsBean;
import com.bo.hooked.backend.AdEndpoints;
import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.WalletEndpoints;
import com.bo.hooked.browser.ui.activity.HookedWebViewActivity;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.service.wallet.IWalletService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ad.AdListener;
import app.user.UserInfoManager;
import config.ApiConfig;
import locator.ServiceLocator;

/**
 * Rewarded videos through the ad service (/advert/service): the placement's config from the backend, the
 * AppLovin MAX stand-in's load and video (played as the main looper's clock runs), and the reward the backend
 * credits. A placement served with an ad unit id that is no MAX id fails to load.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest extends WithBackend {
    /**
     * The backend record for the session's user, found in setUp by the stored token.
     */
    private BackendServer.User user;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        until(() -> ServiceLocator.getInstance().getService(IAccountService.class));
        StartApp.storeSession(backend, "logged-in");
        user = backend.userByToken(UserInfoManager.getInstance().getToken());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Rewarded videos run for the Indonesian and Brazil settings only.
        LanguageManager.saveLanguage(LanguageManager.LanguageType.INDONESIAN);
        IAdService ads = until(() -> ServiceLocator.getInstance().getService(IAdService.class));
        ads.preloadAd(host);
        // Each test starts only once the service reports ads as enabled after preloading for the
        // host activity.
        waitFor(ads::isAdEnabled);
    }

    @After
    public void tearDown() {
        // Puts English back so that later tests see the default language.
        LanguageManager.saveLanguage(LanguageManager.LanguageType.ENGLISH);
    }

    @Test
    public void aCompletedVideoCreditsItsRewardOnce() throws Exception {
        final List<String> events = new ArrayList<>();
        ServiceLocator.getInstance().getService(IAdService.class).showAd(host, "GameVideoAd", new AdListener() {
            @Override
            public void onRewardVerify(IdsBean ids, boolean verified) {
                events.add("reward " + verified);
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        // The reward check and the close arrive asynchronously; waiting for closed before
        // asserting makes the event list complete.
        waitFor(() -> events.contains("closed"));
        assertEquals(Arrays.asList("reward true", "closed"), events);
        assertEquals(1, AdEndpoints.of(backend).rewardedToday(user.userId, "GameVideoAd"));
        // One credit of DEFAULT_REWARD_UNITS that equals the whole balance also shows that nothing
        // else was credited.
        assertEquals(AdEndpoints.DEFAULT_REWARD_UNITS, user.gold.get());
    }

    @Test
    public void aVideoThatFailsToLoadStillLetsTheWithdrawalGoOn() throws Exception {
        AdEndpoints.Placement video = AdEndpoints.of(backend).placement("WithdrawRewardVideoAd");
        // The placement's first unit now carries an id the ad library can't load, so the video
        // fails.
        video.units.set(0, new String[]{"APPLOVIN", "not-a-max-unit"});
        // The withdrawHasAd A/B flag set to 1 puts a video into the withdrawal flow.
        backend.getAbConfig().put("withdrawHasAd", "1");
        // 100 gold less the 25.00 withdrawn leaves 75, which is checked below in GOLD_SCALE units.
        user.gold.set(100 * BackendServer.GOLD_SCALE);

        DialogFragment form = ServiceLocator.getInstance().getService(IWalletService.class).createWalletDialog("25.00");
        form.show(host.getSupportFragmentManager(), "WithdrawIDDialogTag");
        // The form loads its wallet list asynchronously; three entries mean it has finished.
        waitFor(() -> form.getDialog() != null && wallets(form).getAdapter() != null
                && wallets(form).getAdapter().getItemCount() == 3);
        RecyclerView wallets = wallets(form);
        // A RecyclerView binds no holders until it is measured and laid out, so without this step
        // the lookup at position 0 would return null.
        wallets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wallets.layout(0, 0, 1080, wallets.getMeasuredHeight());
        wallets.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) form.getDialog().findViewById(com.bo.hooked.wallet.R.id.et_real_name)).setText("Budi");
        ((EditText) form.getDialog().findViewById(com.bo.hooked.wallet.R.id.et_account)).setText("081234567890");
        // iv_bg_btn is the form's submit button.
        form.getDialog().findViewById(com.bo.hooked.wallet.R.id.iv_bg_btn).performClick();

        // A recorded withdrawal shows that the failed video didn't hold the request back.
        waitFor(() -> !WalletEndpoints.of(backend).getWithdrawals().isEmpty());
        assertEquals(75 * BackendServer.GOLD_SCALE, user.gold.get());
        // No video played: in the time one takes, no reward was asked for.
        for (int i = 0; i < 70; i++) {
            // Each round gives the main looper 100 ms of clock, 7 s over 70 rounds, with a 20 ms
            // real sleep so that background work can run in between.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(0, AdEndpoints.of(backend).rewardedToday(user.userId, "WithdrawRewardVideoAd"));
    }

    @Test
    public void theBridgeAnswersOkOnlyForAVerifiedReward() throws Exception {
        Intent intent = new Intent().putExtra("url", ApiConfig.getBaseUrl() + "h5/wallet/index.html")
                .putExtra("isInnerUrl", true);
        HookedWebViewActivity page = Robolectric.buildActivity(HookedWebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(com.bo.hooked.browser.R.id.fl_web_container)).getChildAt(0);

        // Code 0 is the ok answer, and the backend counts one reward for H5VideoAd.
        assertEquals("0", showVideoAd(webView, "cb1"));
        assertEquals(1, AdEndpoints.of(backend).rewardedToday(user.userId, "H5VideoAd"));

        // The backend refuses a second reward today: the video plays, but the page hears no "ok".
        AdEndpoints.of(backend).placement("H5VideoAd").dailyLimit = 1;
        // With the daily limit at 1 the second reward is refused: the code is -1, and the gold
        // stays at a single reward.
        assertEquals("-1", showVideoAd(webView, "cb2"));
        assertEquals(AdEndpoints.DEFAULT_REWARD_UNITS, user.gold.get());
    }

    /** The page's showVideoAd call through DSBridge, and the code of the answer its callback gets. */
    private static String showVideoAd(final WebView webView, final String callback) throws Exception {
        // The bridge object registered under _dsbridge is called by reflection, the way page
        // JavaScript would call it.
        Object dsbridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = dsbridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // data carries the arguments as a JSON string inside JSON, and _dscbstub names the window
        // function the answer is sent to.
        call.invoke(dsbridge, "boHookedAppBridge.showVideoAd", "{\"data\":"
                + JSONObject.quote("{\"adCode\":\"H5VideoAd\"}") + ",\"_dscbstub\":\"" + callback + "\"}");
        String prefix = "window." + callback + "(";
        // Polls the last evaluated script until it is the call to this callback.
        String script = until(() -> {
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            return last != null && last.startsWith(prefix) ? last : null;
        });
        // The argument between the prefix and ");delete" is the message; its data field is itself
        // a JSON string, and that string holds code.
        String message = script.substring(prefix.length(), script.indexOf(");delete"));
        return new JSONObject(new JSONObject(message).getString("data")).getString("code");
    }

    private static RecyclerView wallets(DialogFragment form) {
        return form.getDialog().findViewById(com.bo.hooked.wallet.R.id.rv_withdraw);
    }
}
