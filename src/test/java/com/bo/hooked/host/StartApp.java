/*
 * Runs the app end to end in one Robolectric test. A local backend starts on the configured base
 * URL's port, the test waits for the app's start to register its services and tabs, stores the
 * chosen session, then follows the launched activities. Each screen is created, started and
 * resumed, the main looper is drained and every visible non-empty text is printed. The intent that
 * screen starts becomes the next screen, and the backend is stopped in the finally block whatever
 * happens.
 */
package com.bo.hooked.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.google.gson.Gson;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.user.UserInfoManager;
import config.ApiConfig;
import locator.ServiceLocator;
import tabs.TabManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the backend stand-in on the address of hooked.api.base, then the app
 * as Android starts it (HookedApplication and its components, then the launcher activity), printing each screen that
 * opens and the text it shows. The setting
 * hooked.user gives the user: "new" (none), "logged-in" (a session with a complete profile) or
 * "no-profile" (a session whose language is not chosen yet), stored as the app stores a session.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Caps the chain so that screens which keep starting one another still end the run.
     */
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(URI.create(ApiConfig.getBaseUrl()).getPort());
        backend.start();
        try {
            Application application = RuntimeEnvironment.getApplication();
            System.out.println("[start] " + application.getClass().getName() + " started, backend at " + ApiConfig.getBaseUrl());
            // The loop only sleeps and never runs the looper, so it waits on work done off the
            // main thread. After 10 s it goes on whether or not the report service and tabs
            // appeared.
            long end = System.currentTimeMillis() + 10000;
            while ((ServiceLocator.getInstance().getService(IReportService.class) == null
                    || TabManager.getInstance().getTabCount() == 0) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            String user = System.getProperty("hooked.user", "new");
            storeSession(backend, user);
            System.out.println("[start] user: " + user);
            // The launch intent names the manifest's launcher activity; a null intent means no
            // screen opens at all.
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
                String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
                Class<? extends Activity> type;
                // A null component makes Class.forName throw NullPointerException; that and a
                // class that cannot be loaded both end the run after one message.
                try {
                    type = Class.forName(name).asSubclass(Activity.class);
                } catch (ClassNotFoundException | NullPointerException e) {
                    System.out.println("[screen " + screen + "] " + name + " is not in the build yet");
                    return;
                }
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                ShadowLooper.idleMainLooper();
                System.out.println("[screen " + screen + "] " + type.getName());
                View root = activity.getWindow().getDecorView();
                printText(root, "    ");
                // Only an activity started by this screen is picked up; if it started none, the
                // loop ends.
                intent = shadowOf(application).getNextStartedActivity();
            }
        } finally {
            backend.stop();
        }
    }

    /**
     * Stores a session as the app does after a login: "logged-in" with a complete profile,
     * "no-profile" without a language; "new" stores none.
     */
    public static void storeSession(BackendServer backend, String user) {
        // Clearing first means "new" leaves no session and the other values replace any session
        // stored earlier. Any value other than "new" and "logged-in" behaves as "no-profile".
        UserInfoManager.getInstance().clearUserInfo();
        if ("new".equals(user)) {
            return;
        }
        BackendServer.User account = backend.createUser("start-command");
        if ("logged-in".equals(user)) {
            account.language = "en";
            account.region = "US";
            account.currency = "USD";
        }
        Gson gson = new Gson();
        // The backend's user info becomes the app's UserInfoBean through a JSON round trip,
        // matched by field names.
        UserInfoManager.getInstance().cacheUserInfo(
                gson.fromJson(gson.toJson(backend.userInfo(account)), UserInfoBean.class));
    }

    private static void printText(View view, String indent) {
        // An invisible or gone view hides its whole subtree. Children print depth first in child
        // order, all at the same indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i), indent);
            }
        }
    }
}
