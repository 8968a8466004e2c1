/*
 * Calls the share service the way the web page's bridge does, with a fixed text and invite URL,
 * and checks what each platform does. CopyLink fills the clipboard, Poster and QRCode start their
 * activities, and a name the app does not know falls back to the text dialog. share builds a fresh
 * activity and collects listener callbacks as "ok" or "fail" strings. openNext takes the intent
 * the service started, checks its class and its shareUrl extra, and builds that activity from it.
 * PlatformParser and PlatformShare are also checked directly.
 */
package com.bo.hooked.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static com.bo.hooked.host.Pump.await;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.service.share.IShareService;
import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;
import com.bo.hooked.share.ui.ShareTextDialog;
import com.bo.hooked.share.ui.activity.PosterShareActivity;
import com.bo.hooked.share.ui.activity.QRCodeShareActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.share.PlatformShare;
import locator.ServiceLocator;
import share.callback.ShareListener;
import sharing.PlatformParser;

/**
 * The web page's share(text, url, platform) as the JS bridge hands it to the share service: copy
 * link, QR code and poster pages, and the text dialog for a platform the app does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest extends WithBackend {
    private static final String TEXT = "Mine with me ";
    private static final String URL = "http://127.0.0.1/h5/invite/index.html?code=7PS";


    @Test
    public void copyLinkPutsTextAndLinkOnTheClipboard() throws Exception {
        // The copy finishes and calls back during share, so the clipboard and results can be read
        // right away.
        List<String> results = share("CopyLink");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT + URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ok CopyLink", results.get(0));
    }

    @Test
    public void posterOpensThePosterPageWithItsQrCode() throws Exception {
        share("Poster");
        PosterShareActivity poster = openNext(PosterShareActivity.class);
        assertEquals(URL, ((TextView) poster.findViewById(R.id.share_tv_poster_link)).getText().toString());
        // A drawable on the QR view shows that the code image was made from the link.
        assertNotNull(((ImageView) poster.findViewById(R.id.share_iv_poster_qrcode)).getDrawable());
    }

    @Test
    public void qrCodeOpensItsPageWithTheLinkAndTheInviteSlides() throws Exception {
        // A logged-in session gives the account service a user whose invite code the first slide
        // shows.
        StartApp.storeSession(backend, "logged-in");
        share("QRCode");
        QRCodeShareActivity page = openNext(QRCodeShareActivity.class);
        assertEquals(URL, ((TextView) page.findViewById(R.id.share_tv_qrcode_link)).getText().toString());
        final ViewGroup slides = page.findViewById(R.id.share_layout_slides);
        // The slides are filled after the page opens, so the test waits for at least one.
        await(() -> slides.getChildCount() > 0 ? slides : null);
        String inviteCode = ServiceLocator.getInstance().getService(IAccountService.class).getUserInfo().getInviteCode();
        assertEquals("Your invite code: " + inviteCode,
                ((TextView) slides.getChildAt(0).findViewById(R.id.share_tv_slide_title)).getText().toString());
    }

    @Test
    public void unknownPlatformFallsBackToTheTextDialog() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // "Telegram" is not a known platform name, and no listener is needed because the dialog is
        // the result.
        service().share(activity, "Telegram", bean(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("shareTextDialog") instanceof ShareTextDialog);
    }

    @Test
    public void platformNamesMatchExactly() {
        assertEquals(SharePlatform.QR_CODE, PlatformParser.parse("QRCode"));
        // Names must match exactly, case included.
        assertNull(PlatformParser.parse("qrcode"));
        assertNull(PlatformParser.parse(""));
    }

    @Test
    public void copyWithoutTextFails() {
        final List<String> results = new ArrayList<>();
        // With no share text, CopyLink fails and reports its reason through the listener.
        PlatformShare.share(RuntimeEnvironment.getApplication(), null, SharePlatform.COPY_LINK, listener(results));
        assertEquals("fail CopyLink share text is empty!", results.get(0));
    }

    private List<String> share(String platform) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        service().share(activity, platform, bean(), listener(results));
        return results;
    }

    private static IShareService service() throws Exception {
        return await(() -> ServiceLocator.getInstance().getService(IShareService.class));
    }

    private static ShareTextBean bean() {
        return new ShareTextBean().setShareText(TEXT).setShareUrl(URL);
    }

    private static ShareListener listener(final List<String> results) {
        return new ShareListener() {
            @Override
            public void onSuccess(SharePlatform platform) {
                results.add("ok " + platform.getPlatform());
            }

            @Override
            public void onFailure(SharePlatform platform, String msg) {
                results.add("fail " + platform.getPlatform() + " " + msg);
            }
        };
    }

    private static <T extends android.app.Activity> T openNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started page receives the link as the "shareUrl" extra, which is what it shows.
        assertEquals(URL, intent.getStringExtra("shareUrl"));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
