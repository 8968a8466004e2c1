/*
 * Drives the third-party service end to end under Robolectric. It first checks that initialising
 * the alumni SDK a second time keeps the same SDK instance. It then opens the SDK's web page
 * through the service and plays out the page's bridge login. The login helper calls the page's
 * JavaScript interface by reflection and walks the started intents to the receiver activity and
 * the browser intent. It hands the receiver a back-URL intent carrying Base64 login info, returns
 * the receiver's result to the page, and reads the callback script the page evaluates. Values the
 * SDK fills in later, such as the session user and the backend's events, are polled with await.
 */
package com.bo.hooked.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static com.bo.hooked.host.Pump.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bo.hooked.backend.AlumniEndpoints;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.service.third.IThirdService;
import com.bo.hooked.third.service.ThirdServiceImpl;
import com.solbemex.alumni.sdk.HookedAlumniActivity;
import com.solbemex.alumni.sdk.core.AlumniSdk;
import com.solbemex.alumni.sdk.core.HAException;
import com.solbemex.alumni.sdk.core.browser.ui.HAWebViewActivity;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.webview.bridge.UserSession;
import config.ApiConfig;
import locator.ServiceLocator;

/**
 * The third service (/third/service) sets up the alumni SDK and opens its web page, whose
 * "HABridge" login goes through the browser's auth page and back.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdServiceTest extends WithBackend {
    @Test
    public void initThirdPartySetsUpTheSdkOnce() throws Exception {
        IThirdService service = service();
        service.initThirdParty(RuntimeEnvironment.getApplication());
        // Keeps the first instance so the second init can be checked against it by identity.
        AlumniSdk sdk = AlumniSdk.instance;
        assertTrue(AlumniSdk.isInitialized());
        assertEquals(ThirdServiceImpl.ALUMNI_APP_ID, AlumniSdk.getConfig().getAppId());
        // The repeated call must leave the same instance in place; assertSame compares references,
        // so an equal but newly built SDK would fail.
        service.initThirdParty(RuntimeEnvironment.getApplication());
        assertSame(sdk, AlumniSdk.instance);
    }

    @Test
    public void authResultFromTheBrowserLogsTheUserInAndCallsBack() throws Exception {
        // Status "1" is the success case; the page's callback gets the code back, so its answer's
        // "code" is the string sent in the login info.
        String answer = login(openPage(), "cb1", "{\"status\":\"1\",\"code\":\"alumni-code-1\",\"back_url\":\"home\"}");
        assertEquals("alumni-code-1", new JSONObject(answer).getString("code"));

        // The SDK keeps the code as its token and gets its user from the backend.
        String userId = await(() -> UserSession.UserSessionHolder.INSTANCE.getUserId().isEmpty()
                ? null : UserSession.UserSessionHolder.INSTANCE.getUserId());
        assertEquals("alumni-code-1", UserSession.UserSessionHolder.INSTANCE.getToken());
        assertEquals("home", AlumniSdk.instance.backUrl);
        // Events are recorded as "name|userId", so this waits for the sdk_100 event of the user
        // just logged in; sdk_101 is then only checked by prefix, for any user.
        assertNotNull(await(() -> AlumniEndpoints.of(backend).events().contains("sdk_100|" + userId) ? "" : null));
        assertTrue(AlumniEndpoints.of(backend).events().toString().contains("sdk_101|"));
    }

    @Test
    public void failedAuthCallsBackTheError() throws Exception {
        // Status "0" takes the failure path: the answer's code is then the numeric LOGIN_FAILED
        // constant, not a string code.
        String answer = login(openPage(), "cb2", "{\"status\":\"0\"}");
        assertEquals(HAException.LOGIN_FAILED, new JSONObject(answer).getInt("code"));
    }

    private static IThirdService service() throws Exception {
        // Awaited so the tests do not go on while the locator still has no IThirdService to
        // return.
        return await(() -> ServiceLocator.getInstance().getService(IThirdService.class));
    }

    /** The SDK's page as the service opens it. */
    private static HAWebViewActivity openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service().openThirdPartyPage(app, ApiConfig.getBaseUrl() + "h5/alumni/index.html");
        // openThirdPartyPage only starts an activity; Robolectric records the intent, and the test
        // builds the activity from it itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HAWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the web container and its WebView exist before
        // login looks them up.
        return Robolectric.buildActivity(HAWebViewActivity.class, intent).setup().get();
    }

    /**
     * The page's HABridge.login; the browser opens the auth page, which answers to the back URL with
     * the given login info. Returns what the page's callback hears.
     */
    private static String login(Activity page, final String callback, String loginInfo) throws Exception {
        // The page's WebView is the first child of the web container; the bridge is registered on
        // it under the name "_dsbridge".
        final WebView webView = (WebView) ((ViewGroup) page.findViewById(com.bo.hooked.R.id.fl_web_container)).getChildAt(0);
        Object dsbridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        // The bridge's type is not visible here, so "call" is found by reflection; setAccessible
        // lets it be invoked even where the class is not public.
        Method call = dsbridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The argument has the shape the page's script sends: "data" holds the method's JSON
        // argument and "_dscbstub" names the window function that receives the answer.
        call.invoke(dsbridge, "HABridge.login", "{\"data\":\"{}\",\"_dscbstub\":\"" + callback + "\"}");

        // The receiver is started for a result, then the browser with the auth page.
        ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        // Other activities may have been started for a result first; the loop skips them until it
        // reaches the intent aimed at HookedAlumniActivity.
        while (forResult.intent.getComponent() == null
                || !HookedAlumniActivity.class.getName().equals(forResult.intent.getComponent().getClassName())) {
            forResult = shadowOf(page).getNextStartedActivityForResult();
        }
        Intent browser = shadowOf(page).getNextStartedActivity();
        // Skips any non-VIEW starts until the browser intent that carries the auth page as its
        // data.
        while (!Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = shadowOf(page).getNextStartedActivity();
        }
        Uri authPage = browser.getData();
        // The auth page must send the browser back to the service's configured back URL, which the
        // redirect below then targets.
        assertEquals(ThirdServiceImpl.ALUMNI_BACK_URL, authPage.getQueryParameter("back_url"));

        // The browser follows the auth page's redirect to the back URL.
        ActivityController<HookedAlumniActivity> receiver =
                Robolectric.buildActivity(HookedAlumniActivity.class, forResult.intent).setup();
        // The redirect carries the login info as the Base64 of its UTF-8 bytes, URL-encoded into
        // the "data" parameter; NO_WRAP keeps line breaks out of the URL.
        receiver.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(authPage.getQueryParameter("back_url")
                + "?data=" + Uri.encode(Base64.encodeToString(loginInfo.getBytes("UTF-8"), Base64.NO_WRAP)))));
        ShadowActivity shadowReceiver = shadowOf(receiver.get());
        // The receiver must finish after taking the redirect; its result code and intent are then
        // delivered to the page as the answer to its start-for-result.
        assertTrue(receiver.get().isFinishing());
        shadowOf(page).receiveResult(forResult.intent, shadowReceiver.getResultCode(), shadowReceiver.getResultIntent());

        // The page answers by evaluating "window.<callback>(<message>);delete ..."; the prefix
        // picks that script out from any other evaluated JavaScript.
        String prefix = "window." + callback + "(";
        String script = await(() -> {
            // Idling the main looper lets the evaluation the page posted run before the last
            // script is read.
            ShadowLooper.idleMainLooper();
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            return last != null && last.startsWith(prefix) ? last : null;
        });
        // The message lies between the prefix and ");delete"; for "window.cb1({...});delete ..."
        // this yields "{...}".
        String message = script.substring(prefix.length(), script.indexOf(");delete"));
        // The callback message wraps the login answer as a JSON string under "data", which is
        // returned unparsed.
        return new JSONObject(message).getString("data");
    }
}
