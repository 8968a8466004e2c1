/*
 * Drives one RewardedAd, for the first rewarded unit of the fetched config, through three loads
 * against the backend held by WithBackend, with a listener that logs callbacks in order. The first
 * show is played by hand from the recorded intent: completion fired on the VideoView, then a click
 * and a close, before the backend's pings and the event list are checked. The second load checks
 * where a click leads; the third shifts its video's load time by reflection instead of waiting for
 * expiry.
 */
package com.fenreria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.bo.hooked.ads.provider.FenreRiaProvider;
import com.bo.hooked.backend.FenreriaEndpoints;
import com.bo.hooked.host.WithBackend;
import com.fenreria.sdk.core.activity.WebViewActivity;
import com.fenreria.sdk.rewardedvideo.RewardedVideoCacheActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.AdIdentity;
import ads.AppConfig;
import ads.ErrorInfo;
import ads.FenreriaSdk;
import app.ads.AdListener;
import app.ads.RewardedAd;
import config.ApiConfig;

/**
 * A rewarded video of the SDK's own server: it loads (ad query, then the video file into the
 * cache), shows in its video screen, pings the ad's tracking urls as it is shown and played to the
 * end, and a loaded video is no longer ready once its cache time (50 minutes) has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest extends WithBackend {
    @Test
    public void rewardedVideoLoadsShowsReportsItsPingsAndExpires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FenreRiaProvider provider = FenreriaSdkTest.provider();
        // The ad unit is read from the fetched config, so init must have finished first.
        FenreriaSdkTest.until(() -> FenreriaSdk.isInitialized() ? Boolean.TRUE : null);

        String unit = AppConfig.getInstance().adSettings.getRewardedVideoWids()[0];
        RewardedAd ad = provider.getRewardedAd(unit);
        final List<String> events = new ArrayList<>();
        ad.setListener(new RecordingListener(events));
        ad.load();
        FenreriaSdkTest.until(() -> events.contains("loaded") ? Boolean.TRUE : null);
        assertTrue(ad.isReady());

        // Showing consumes the loaded video, so isReady is already false below.
        ad.show("E42");
        // Robolectric records started activities without launching them, so the test builds the
        // video screen from this intent itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardedVideoCacheActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(ad.isReady());
        ActivityController<RewardedVideoCacheActivity> screen =
                Robolectric.buildActivity(RewardedVideoCacheActivity.class, intent).setup();
        VideoView video = screen.get().findViewById(R.id.fenreria_video_view);
        // Ends playback by calling the player's registered completion listener directly.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The first ad's click opens its link in a custom tab.
        video.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        screen.get().findViewById(R.id.fenreria_video_close).performClick();
        screen.pause().stop().destroy();

        FenreriaEndpoints server = FenreriaEndpoints.of(backend);
        // Pings reach the backend while the test runs on, so this waits for at least three.
        FenreriaSdkTest.until(() -> server.getPings().size() >= 3 ? Boolean.TRUE : null);
        // Pings are recorded as kind/adId; the id is taken from the first one, so "show/abc" gives
        // "abc", and all three kinds must name that one ad.
        String adId = server.getPings().get(0).substring(server.getPings().get(0).indexOf('/') + 1);
        assertTrue(server.getPings().containsAll(java.util.Arrays.asList(
                "endcard/" + adId, "show/" + adId, "complete/" + adId)));
        // The exact list also fixes the order: rewarded before the click, closed last.
        assertEquals(java.util.Arrays.asList("loaded", "shown", "rewarded", "clicked", "closed"), events);

        // The next ad's click opens its link in the SDK's web view.
        ad.load();
        // lastIndexOf above 0 means a second "loaded" after the first one at index 0.
        FenreriaSdkTest.until(() -> events.lastIndexOf("loaded") > 0 ? Boolean.TRUE : null);
        ad.show("E43");
        screen = Robolectric.buildActivity(RewardedVideoCacheActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.fenreria_video_view).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The click opens the SDK's tracking url under ApiConfig's base url.
        assertTrue(web.getStringExtra("url").startsWith(ApiConfig.getBaseUrl() + "fenreria/track/click/"));
        screen.pause().stop().destroy();

        // A new video, loaded and then kept past its cache time.
        events.clear();
        // Events were cleared, so contains("loaded") below sees only this third load.
        ad.load();
        FenreriaSdkTest.until(() -> events.contains("loaded") ? Boolean.TRUE : null);
        assertTrue(ad.isReady());
        // Moves createdAt back 51 minutes, one past the 50-minute cache time, so the loaded video
        // counts as expired.
        loadedAt(ad, -51 * 60 * 1000L);
        assertFalse(ad.isReady());
    }

    /** Moves the load time of the ad's loaded video by the given milliseconds. */
    private static void loadedAt(RewardedAd ad, long shift) throws Exception {
        // Walks RewardedAd's delegate, then its loadedAd, then that object's long createdAt; a
        // renamed field fails here with NoSuchFieldException.
        Object impl = field(ad, "delegate");
        Object session = field(impl, "loadedAd");
        Field createdAt = session.getClass().getDeclaredField("createdAt");
        createdAt.setAccessible(true);
        createdAt.setLong(session, createdAt.getLong(session) + shift);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Turns each callback into a word, with the error code after a failure, so one list comparison
     * checks which callbacks came and in what order.
     */
    private static class RecordingListener implements AdListener {
        private final List<String> events;

        RecordingListener(List<String> events) {
            this.events = events;
        }

        @Override
        public void onAdLoaded(AdIdentity adIdentity) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(AdIdentity adIdentity, ErrorInfo error) {
            events.add("loadFailed " + error.getCode());
        }

        @Override
        public void onAdShown(AdIdentity adIdentity) {
            events.add("shown");
        }

        @Override
        public void onAdShowFailed(AdIdentity adIdentity, ErrorInfo adError) {
            events.add("showFailed " + adError.getCode());
        }

        @Override
        public void onAdClosed(AdIdentity adIdentity) {
            events.add("closed");
        }

        @Override
        public void onAdClicked(AdIdentity adIdentity) {
            events.add("clicked");
        }

        @Override
        public void onAdRewarded(AdIdentity adIdentity) {
            events.add("rewarded");
        }
    }
}
