/*
 * Gives FcmPushService data messages and tokens directly and checks their effects. An "open"
 * message starts the activity its target routes to. An "alert" message shows the named popup over
 * the activity in front and uses it up on the backend. A token delivered twice is registered once.
 * Each test builds the service with Robolectric and uses Pump.await to wait for the services it
 * depends on to appear in ServiceLocator.
 */
package com.bo.hooked.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bo.hooked.host.Pump.await;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bo.hooked.account.ui.activity.language.ChooseLanguageActivity;
import com.bo.hooked.backend.PopupEndpoints;
import com.bo.hooked.backend.PushEndpoints;
import com.bo.hooked.dialog.ui.BigImageDialog;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.push.service.FcmPushService;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.service.dialog.IPopupService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.user.UserInfoManager;
import locator.ServiceLocator;

/**
 * Push: FCM can't be had, so the messages and tokens are given to FcmPushService as the host gives
 * them (onMessageReceived, onNewToken).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends WithBackend {
    @Test
    public void openMessageRoutesToItsPage() throws Exception {
        // Waits until the account service is registered, so the app's services are in place before
        // the message arrives.
        await(() -> ServiceLocator.getInstance().getService(IAccountService.class));
        FcmPushService service = Robolectric.buildService(FcmPushService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("hooked@fcm")
                .addData("action", "open")
                .addData("target", "/account/language/activity")
                .build());
        // Runs the work the message posted to the main looper, including starting the activity.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChooseLanguageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void alertMessageShowsItsPopupOnTheScreenInFront() throws Exception {
        await(() -> ServiceLocator.getInstance().getService(IPopupService.class));
        // A session is stored so that a user id exists to own the popup.
        StartApp.storeSession(backend, "no-profile");
        String owner = PopupEndpoints.userOwner(UserInfoManager.getInstance().getCachedUserInfo().getUserId());
        // Queues a popup for that user under the name the alert's target carries; it shows under
        // the tag of that name followed by this id.
        String id = PopupEndpoints.of(backend).addPopup(owner, "PushAlert", PopupEndpoints.TEMPLATE_BIG_IMAGE, null);
        // An activity set up before the message is the screen in front, where the popup must
        // appear.
        FragmentActivity front = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        FcmPushService service = Robolectric.buildService(FcmPushService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("hooked@fcm")
                .addData("action", "alert")
                .addData("target", "PushAlert")
                .build());

        assertTrue(await(() -> front.getSupportFragmentManager().findFragmentByTag("PushAlert" + id)) instanceof BigImageDialog);
        // No "PushAlert" popup is left pending, so showing it used it up on the backend.
        assertEquals(0, PopupEndpoints.of(backend).pendingCount(owner, "PushAlert"));
    }

    @Test
    public void newTokenIsUploadedOnce() throws Exception {
        FcmPushService service = Robolectric.buildService(FcmPushService.class).create().get();

        service.onNewToken("token-1");
        // The same token again must not cause a second upload.
        service.onNewToken("token-1");

        await(() -> PushEndpoints.of(backend).getRegistrations().isEmpty() ? null : true);
        // After the first registration lands, a short wait gives any duplicate upload time to
        // arrive before counting.
        Thread.sleep(300);
        assertEquals(1, PushEndpoints.of(backend).getRegistrations().size());
        assertEquals("token-1", PushEndpoints.of(backend).getRegistrations().get(0).token);
    }
}
