/*
 * Tests the lab module against two local backends: the release one on the configured base URL and
 * a debug one on a free port. The debug address is published through the debug base-URL system
 * property before the tests run. One test checks that the lab service reports itself disabled. The
 * other opens the environment screen by its route, taps the debug row, and checks that both the
 * reported base URL and a quiz page load move to the debug backend. Afterwards the class restores
 * the production environment and clears the property.
 */
package com.bo.hooked.lab;

import static com.bo.hooked.host.Pump.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bo.hooked.R;
import com.bo.hooked.answer.ui.fragment.AnswerFragment;
import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.QuizLabEndpoints;
import com.bo.hooked.common.config.EnvParamsProvider$EnvType;
import com.bo.hooked.lab.core.EnvParamsAccess;
import com.bo.hooked.lab.ui.EnvActivity;
import com.bo.hooked.service.lab.ILabService;

import java.net.ServerSocket;
import java.net.URI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.ApiConfig;
import locator.ServiceLocator;

/**
 * The lab: its service is off in this (release) build, and its environment screen switches the
 * backend the app talks to: the next request goes to the chosen environment's base URL.
 */
@RunWith(RobolectricTestRunner.class)
public class LabTest {
    /**
     * Read when the class loads, before any test switches the environment.
     */
    private static final String RELEASE_URL = ApiConfig.getBaseUrl();
    private static BackendServer release;
    private static BackendServer debug;

    @BeforeClass
    public static void startBackends() throws Exception {
        release = new BackendServer(URI.create(RELEASE_URL).getPort());
        release.start();
        int port;
        // Port 0 lets the system pick a free port; the socket is closed so the debug backend can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        debug = new BackendServer(port);
        debug.start();
        System.setProperty(ApiConfig.BASE_URL_PROPERTY + ".debug", "http://127.0.0.1:" + port + "/");
    }

    @AfterClass
    public static void stopBackends() {
        // Switching back to production keeps later test classes in the same process on the release
        // URL.
        EnvParamsAccess.getInstance().switchEnv(EnvParamsProvider$EnvType.PRD);
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY + ".debug");
        release.stop();
        debug.stop();
    }

    @Test
    public void labIsOffInThisBuild() throws Exception {
        // Waits until the app's start has registered the lab service; until fails the test if it
        // never does.
        until(() -> ServiceLocator.getInstance().getService(ILabService.class));
        assertFalse(ServiceLocator.getInstance().get(ILabService.class).isEnabled());
    }

    @Test
    public void switchingTheEnvironmentMovesTheNextRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        until(() -> ServiceLocator.getInstance().getService(ILabService.class));
        ARouter.getInstance().build("/lab/env").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // The screen lists its rows in the enum's order, so the child at DEBUG's ordinal is the
        // debug environment; its click shows in the base URL checked next.
        EnvActivity env = Robolectric.buildActivity(EnvActivity.class, intent).setup().get();
        ((ViewGroup) env.findViewById(R.id.ll_lab_items)).getChildAt(EnvParamsProvider$EnvType.DEBUG.ordinal()).performClick();
        assertEquals(System.getProperty(ApiConfig.BASE_URL_PROPERTY + ".debug"), ApiConfig.getBaseUrl());

        // The quiz page's next load goes to the debug backend, whose session list is its own.
        QuizLabEndpoints.of(debug).exams.remove(0);
        // commitNow attaches the fragment at once, so its view and list exist on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AnswerFragment page = new AnswerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(com.bo.hooked.answer.R.id.rv_answer);
        until(() -> list.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null);
    }
}
