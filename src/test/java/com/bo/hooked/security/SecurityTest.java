/*
 * Robolectric tests of the security service, which is fetched from the service locator and runs
 * against the backend that WithBackend holds. The two captcha tests open the challenge in a bare
 * activity, record each callback in a list, and check how many passes the backend recorded for the
 * scene. The sensor test registers the accelerometer check on HostActivity screens and follows
 * their lifecycle. It then feeds seven readings while moving the shadow clock on past a minute
 * each time, and counts the backend events with the reported id.
 */
package com.bo.hooked.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bo.hooked.host.Pump.await;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.SecurityEndpoints;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.service.security.ISecurityService;
import com.bo.hooked.service.security.SensorTypeEnum;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import captcha.CaptchaCallback;
import locator.ServiceLocator;
import provider.DialogProvider;
import provider.TipProvider;

/**
 * The security service: the captcha over the hCaptcha stand-in, checked by the backend, and the
 * accelerometer check reporting app_43 at most five times a day (the sensor classes are instrumented
 * so that their clock is the host's, which the test moves on a minute between readings).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bo.hooked.security.sensor")
public class SecurityTest extends WithBackend {
    /** A screen the security service can watch: a FragmentActivity that is a BaseView. */
    public static class HostActivity extends FragmentActivity implements BaseView {
        /**
         * Finishing the activity lets a close request from the service end the screen's lifecycle
         * as a real one would.
         */
        @Override
        public void closeView() {
            finish();
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public TipProvider getTipProvider() {
            return null;
        }

        @Override
        public DialogProvider getDialogProvider() {
            return null;
        }

        @Override
        public void showLoading() {
        }

        /**
         * The activity itself serves as the view's context.
         */
        @Override
        public Context getViewContext() {
            return this;
        }
    }

    @Test
    public void passedCaptchaSignsUpAndCallsBackSuccess() throws Exception {
        // Holds the callback results in arrival order, as "success" or "error: " followed by the
        // message.
        List<String> answers = new ArrayList<>();
        DialogFragment challenge = showCaptcha("mining", answers);

        // The test expects a click on button1 in the challenge's view to pass it.
        challenge.getView().findViewById(android.R.id.button1).performClick();

        // The lambda yields null until a first answer is recorded, and await is given it to wait
        // out the asynchronous callback.
        assertEquals("success", await(() -> answers.isEmpty() ? null : answers.get(0)));
        assertEquals(1, SecurityEndpoints.of(backend).passedCount("", "mining"));
    }

    @Test
    public void closedCaptchaCallsBackTheError() throws Exception {
        List<String> answers = new ArrayList<>();
        DialogFragment challenge = showCaptcha("closed", answers);

        // Cancelling the dialog posts work to the main looper. Idling the looper runs that work
        // before the first answer is read.
        challenge.getDialog().cancel();
        ShadowLooper.idleMainLooper();

        assertEquals("error: Challenge Closed", answers.get(0));
        // A second error follows the close message. It arrives later, so it is awaited rather than
        // read at once.
        assertEquals("error: " + SecurityEndpoints.TOAST_FAILED, await(() -> answers.size() < 2 ? null : answers.get(1)));
        assertEquals(0, SecurityEndpoints.of(backend).passedCount("", "closed"));
    }

    @Test
    public void sensorReportStopsAfterFiveInADay() throws Exception {
        ISecurityService security = await(() -> ServiceLocator.getInstance().getService(ISecurityService.class));
        // A screen that registered and was closed leaves the sensor to the next one.
        ActivityController<HostActivity> closed = Robolectric.buildActivity(HostActivity.class).setup();
        // This screen registers and is then destroyed, so the check must move to the second screen
        // instead of staying on the dead one.
        security.registerSensor(closed.get(), SensorTypeEnum.TYPE_ACCELEROMETER);
        closed.pause().stop().destroy();
        ActivityController<HostActivity> screen = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity host = screen.get();
        SensorManager sensorManager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        // A shadow accelerometer is added only now, after the first registration. The second
        // screen's registration is the one that can find it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        security.registerSensor(host, SensorTypeEnum.TYPE_ACCELEROMETER);
        // sensorEventListener gives the first registered listener, or null when none is
        // registered.
        assertTrue(sensors.hasListener(sensorEventListener(sensors)));
        // It follows the new screen: paused, the screen stops it.
        screen.pause();
        assertTrue(sensors.getListeners().isEmpty());
        screen.resume();
        assertTrue(sensors.hasListener(sensorEventListener(sensors)));

        // Seven readings whose x value goes from 3 to 9, so each one differs. Between readings the
        // clock moves on 61 seconds, just over a minute.
        for (int i = 0; i < 7; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{3f + i, 2f, 9.8f}).build();
            sensors.sendSensorEventToListeners(event);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        }

        // Waiting for at least five reports and then sleeping half a second gives any extra
        // reports time to arrive. The equality then checks the cap, not a count taken part way
        // through.
        await(() -> countOf("app_43") >= 5 ? true : null);
        Thread.sleep(500);
        assertEquals(5, countOf("app_43"));
        // After the fifth report the test expects the listener to be unregistered.
        assertTrue(sensors.getListeners().isEmpty());
    }

    private static android.hardware.SensorEventListener sensorEventListener(ShadowSensorManager sensors) {
        return sensors.getListeners().isEmpty() ? null : sensors.getListeners().get(0);
    }

    /**
     * Idling the main looper lets the dialog's fragment transaction commit. Only after that does
     * the tag lookup find the dialog; before it, the lookup returns null.
     */
    private DialogFragment showCaptcha(String scene, final List<String> answers) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        await(() -> ServiceLocator.getInstance().getService(ISecurityService.class))
                .showCaptcha(activity, scene, 30, new CaptchaCallback() {
                    @Override
                    public void onSuccess() {
                        answers.add("success");
                    }

                    @Override
                    public void onError(String msg) {
                        answers.add("error: " + msg);
                    }
                });
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HCaptchaDialogFragment");
    }

    private static int countOf(String eventId) {
        int count = 0;
        for (BackendServer.Event event : backend.getEvents()) {
            // Calling equals on eventId rather than on the event's field cannot fail on an event
            // with a null id.
            if (eventId.equals(event.eventId)) {
                count++;
            }
        }
        return count;
    }
}
