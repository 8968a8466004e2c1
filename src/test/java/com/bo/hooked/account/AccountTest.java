/*
 * Drives the account screens one activity at a time: a helper builds each screen from the last
 * Intent the application started and checks its class, and the backend's user records confirm what
 * the screens sent. Sign-in is answered by pressing the Google button, checking that request 1001
 * and the sign-in screen were started, and feeding the result Intent back to LoginActivity. The
 * backend field is static, so any state a test changes on it, such as blocked devices, must be put
 * back afterwards.
 */
package com.bo.hooked.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static com.bo.hooked.host.Pump.await;
import static com.bo.hooked.host.Toasts.lastToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bo.hooked.account.ui.activity.ban.BanActivity;
import com.bo.hooked.account.ui.activity.gender.ChooseGenderActivity;
import com.bo.hooked.account.ui.activity.language.ChooseLanguageActivity;
import com.bo.hooked.account.ui.activity.login.LoginActivity;
import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.common.util.DeviceUtils;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.mine.ui.activity.DelAccountActivity;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.ui.activity.MainActivity;
import com.bo.hooked.ui.activity.WelcomeActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.user.UserInfoManager;
import locator.ServiceLocator;

/**
 * The account screens from the app's start, against the backend stand-in. Google's sign-in service
 * can't be had: the real client starts its sign-in screen, and its answer comes back as the host
 * gives it, an activity result for request 1001 carrying the account (or the failed status).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WithBackend {
    @Test
    public void newUserSignsInThenChoosesLanguageAndProfileAndReachesMain() throws Exception {
        LoginActivity login = startAsNewUser();
        signInResult(login, new Intent().putExtra("googleSignInAccount", account("g-1001")));

        ChooseLanguageActivity language = open(ChooseLanguageActivity.class);
        // Looked up once the language screen is open, by which point sign-in has created the user
        // for this Google id.
        BackendServer.User user = backend.userByGoogleId("g-1001");
        assertTrue(login.isFinishing());
        language.findViewById(R.id.account_btn_language_confirm).performClick();

        ChooseGenderActivity gender = open(ChooseGenderActivity.class);
        EditText nickname = gender.findViewById(R.id.account_et_nickname);
        // await keeps polling until the lambda gives non-null, so false is mapped to null to wait
        // until the screen has filled in the nickname.
        await(() -> nickname.length() > 0 ? true : null);
        gender.findViewById(R.id.account_btn_gender_confirm).performClick();

        // Confirming the profile starts MainActivity, and the backend then holds the default
        // language and currency and the nickname that was shown.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("en", user.language);
        assertEquals("USD", user.currency);
        assertEquals(nickname.getText().toString(), user.nickName);
    }

    @Test
    public void failedSignInStaysOnLoginWithItsMessage() throws Exception {
        LoginActivity login = startAsNewUser();
        // A failed sign-in puts a Status under googleSignInStatus instead of an account, while the
        // result code is still RESULT_OK.
        signInResult(login, new Intent().putExtra("googleSignInStatus", new Status(12501)));

        // The toast is posted to the main looper, so the looper is run before the toast is read.
        ShadowLooper.idleMainLooper();
        assertTrue(lastToast().startsWith("12501"));
        assertFalse(login.isFinishing());
        // After the failure the Google button is enabled, and no further screen has been started.
        assertTrue(login.findViewById(R.id.account_btn_google_login).isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void genderConfirmWithAnEmptyNicknameIsRefused() throws Exception {
        await(() -> ServiceLocator.getInstance().getService(IAccountService.class));
        // The screen is built directly with Robolectric after a no-profile session is stored,
        // without going through sign-in.
        StartApp.storeSession(backend, "no-profile");
        ChooseGenderActivity gender = Robolectric.buildActivity(ChooseGenderActivity.class).setup().get();
        EditText nickname = gender.findViewById(R.id.account_et_nickname);
        await(() -> nickname.length() > 0 ? true : null);

        // Whitespace alone must be refused with the empty-nickname error.
        nickname.setText("  ");
        gender.findViewById(R.id.account_btn_gender_confirm).performClick();

        await(() -> nickname.getError());
        assertEquals("Nickname can't be empty", nickname.getError().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        BackendServer.User user = backend.userById(UserInfoManager.getInstance().getCachedUserInfo().getUserId());
        // The backend still has its default nickname, user followed by the id (user7 for userId
        // 7), so nothing was sent.
        assertEquals("user" + user.userId, user.nickName);
    }

    @Test
    public void bannedDeviceIsShownTheBanScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Blocking this device's identifier makes start-up show the ban dialog; the finally block
        // clears it for the other tests that share the backend.
        backend.getBlockedDevices().add(DeviceUtils.getUniqueIdentifier(app));
        try {
            LoginActivity login = startAsNewUser();
            // await returns the dialog once one is shown; its OK button leads on to BanActivity.
            Dialog dialog = await(() -> ShadowDialog.getLatestDialog());
            dialog.findViewById(R.id.account_btn_ip_ban_ok).performClick();

            BanActivity ban = open(BanActivity.class);
            assertTrue(login.isFinishing());
            assertEquals(ban.getString(R.string.account_ban_notice),
                    ((TextView) ban.findViewById(R.id.account_tv_ban_notice)).getText().toString());
        } finally {
            backend.getBlockedDevices().clear();
        }
    }

    @Test
    public void deletedAccountSignsInAgainAsANewUser() throws Exception {
        signInResult(startAsNewUser(), new Intent().putExtra("googleSignInAccount", account("g-1002")));
        open(ChooseLanguageActivity.class);
        BackendServer.User deleted = backend.userByGoogleId("g-1002");
        // The account holds 35 gold before it is deleted, so a 0.00 balance afterwards shows that
        // the new account doesn't carry it over.
        deleted.gold.set(35 * BackendServer.GOLD_SCALE);

        // The delete screen is reached through its ARouter path.
        ARouter.getInstance().build("/mine/del/activity").navigation(RuntimeEnvironment.getApplication());
        DelAccountActivity delete = open(DelAccountActivity.class);
        delete.findViewById(R.id.mine_btn_del_confirm).performClick();
        // After deletion the app goes back to LoginActivity, where the same Google id signs in
        // again.
        signInResult(open(LoginActivity.class), new Intent().putExtra("googleSignInAccount", account("g-1002")));

        open(ChooseLanguageActivity.class);
        // The old token no longer finds a user, and the new cached user has a different number.
        assertNull(backend.userByToken(deleted.token));
        UserInfoBean user = UserInfoManager.getInstance().getCachedUserInfo();
        assertNotEquals(deleted.userId, user.getUserNo());
        assertEquals("0.00", user.getHookeBalance().getAmount());
    }

    /** The start for a user without a session: the launcher sends it to login. */
    private static LoginActivity startAsNewUser() throws Exception {
        // Waits until the account service is registered, then stores a new-user session.
        await(() -> ServiceLocator.getInstance().getService(IAccountService.class));
        StartApp.storeSession(backend, "new");
        // WelcomeActivity's start sends a user with no session on to LoginActivity, and open then
        // picks that screen up.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup();
        return open(LoginActivity.class);
    }

    /** Taps the Google button; the sign-in screen the real client asked for answers with data. */
    private static void signInResult(LoginActivity login, Intent data) {
        login.findViewById(R.id.account_btn_google_login).performClick();
        // The activity's own record of the request it started for a result.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1001, signIn.requestCode);
        // This also takes the sign-in start off the application's queue, so the next call to
        // next() sees the screen that follows.
        assertEquals(SignInHubActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Delivers data as the answer to the captured sign-in request.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, data);
    }

    /** A signed-in Google account as play-services-auth stores it, its id token a JWT naming subject. */
    private static GoogleSignInAccount account(String subject) throws Exception {
        // Base64url without padding, as JWT segments use; for g-1001 the payload is
        // {"sub":"g-1001"}, and the signature part is the plain text sig.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = b64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"sub\":\"" + subject + "\"}").getBytes(StandardCharsets.UTF_8)) + ".sig";
        // expirationTime is in seconds, one hour past now, so the account is not yet expired when
        // it is used.
        return GoogleSignInAccount.zab("{\"id\":\"" + subject + "\",\"tokenId\":\"" + idToken
                + "\",\"email\":\"" + subject + "@gmail.com\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"" + subject + "\",\"grantedScopes\":[]}");
    }

    /** The next screen started, built and shown. */
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next() throws Exception {
        // Waits until the application has started some activity, then returns its Intent.
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
