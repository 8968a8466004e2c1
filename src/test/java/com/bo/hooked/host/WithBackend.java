/*
 * Base for tests that need the backend: one BackendServer per test class, bound to the configured
 * base URL's port so the app's requests reach it. Each test keeps a list of the pages it opened,
 * and they are closed in reverse order after the test.
 */
package com.bo.hooked.host;

import android.app.Activity;
import android.content.Intent;

import com.bo.hooked.backend.BackendServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import config.ApiConfig;

/**
 * A test class run against the backend stand-in: it starts on the address of hooked.api.base before the
 * class's tests (so before the app of each test starts) and stops after them. The pages a test opens
 * through openPage are finished after it, so none of them runs on into the next test.
 */
public abstract class WithBackend {
    /**
     * Static and shared by all tests of a subclass, so data one test changes on it is seen by the
     * tests after it.
     */
    protected static BackendServer backend;
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(URI.create(ApiConfig.getBaseUrl()).getPort());
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Opens a page as Android starts one (created, started, resumed); it is finished after the test. */
    protected <T extends Activity> T openPage(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent);
        pages.add(page);
        return page.setup().get();
    }

    /** Finishes the test's pages, the last opened first. */
    @After
    public void finishPages() {
        // Reversing closes later pages before the ones opened before them; close drives each
        // controller to its destroyed state.
        Collections.reverse(pages);
        for (ActivityController<?> page : pages) {
            page.close();
        }
        pages.clear();
    }
}
