/*
 * Checks the app's start-up path: the running application is HookedApplication and is AppContext's
 * context, services become findable through ServiceLocator, and AppConfigManager gets its config
 * from the backend. The routing tests store a session for a given kind of user, build
 * WelcomeActivity with an intent, and read which activity it started next. await polls because
 * lookups and the config arrive asynchronously after start.
 */
package com.bo.hooked.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bo.hooked.account.ui.activity.language.ChooseLanguageActivity;
import com.bo.hooked.account.ui.activity.login.LoginActivity;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.report.service.ReportServiceImpl;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.ui.activity.MainActivity;
import com.bo.hooked.ui.activity.WelcomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import app.config.AppConfigManager;
import locator.ServiceLocator;

/**
 * The app's start as Android runs it: HookedApplication attaches the components (several of the
 * factories it names are not in this app, and the start goes past them), its start-up tasks start
 * ARouter so services are found, and the config comes from the backend. Then the launcher routes
 * each kind of user to its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends WithBackend {
    @Test
    public void startAttachesComponentsFindsServicesAndFetchesTheConfig() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof HookedApplication);
        assertSame(application, AppContext.getInstance().getContext());

        // The report service is found only once the start-up tasks have run, so the test polls for
        // it.
        IReportService report = await(() -> ServiceLocator.getInstance().getService(IReportService.class));
        assertTrue(report instanceof ReportServiceImpl);

        // Waits for the init config before reading an A/B value, since getAbConfigValue reads from
        // that config; 300 is the value the backend's config holds for captchaExpired.
        await(() -> AppConfigManager.getInstance().getInitConfig());
        assertEquals("300", AppConfigManager.getInstance().getAbConfigValue("captchaExpired"));
    }

    @Test
    public void newUserIsSentToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch("new", new Intent()).getComponent().getClassName());
    }

    @Test
    public void userWithoutLanguageIsSentToChooseIt() throws Exception {
        assertEquals(ChooseLanguageActivity.class.getName(),
                launch("no-profile", new Intent()).getComponent().getClassName());
    }

    @Test
    public void userWithProfileIsSentToMainWithTheOpenTarget() throws Exception {
        // The open action's target is expected to reach MainActivity as its urlString extra.
        Intent open = new Intent().putExtra("action", "open").putExtra("target", "/welfare/activity");
        Intent next = launch("logged-in", open);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/welfare/activity", next.getStringExtra("urlString"));
    }

    private static Intent launch(String user, Intent intent) throws Exception {
        // Waits for the account service so that WelcomeActivity's routing can consult it when it
        // runs.
        await(() -> ServiceLocator.getInstance().getService(IAccountService.class));
        StartApp.storeSession(backend, user);
        Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        // Returns the first activity WelcomeActivity started; if it started none this is null, and
        // the caller's getComponent throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Calls value at once, then every 50 ms until it returns non-null or ten seconds pass; on
     * timeout it returns null instead of throwing, leaving the caller's assertion to fail.
     */
    static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T result = value.call();
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            result = value.call();
        }
        return result;
    }
}
