package com.fenreria.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.safedk.android.utils.Logger;

import java.util.List;

/**
 * Singleton holding the Custom Tabs service binding. The session is created lazily from whichever
 * client is currently connected.
 */
public class CustomTabsLauncher implements CustomTabsConnectionCallback {


    private static final String TAG = "CustomTabsLauncher";

    private static CustomTabsLauncher instance;
    private CustomTabsServiceConnection connection;
    private CustomTabsClient client;
    private CustomTabsSession session;
    private String packageName;
    private boolean warmedUp;
    private Uri url; // The URI of the webpage to load.

    List<Bundle> pendingBundles = null;


    private static class NavigationCallback extends CustomTabsCallback {

        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            String tag = TAG;
            new StringBuilder().append("onNavigationEvent: Code = ").append(navigationEvent);
        }
    }

    /**
     * The session is discarded whenever the client is null. A session from a lost client is
     * therefore never reused, and a fresh one is made after reconnecting.
     */
    private CustomTabsSession getSession() {
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(new NavigationCallback());
            CustomTabsHelper.wrapSession(session);
        }
        return session;
    }

    private CustomTabsLauncher(Context context) {
        connect(context);
    }

    /**
     * Creates the instance of CustomTabsLauncher
     */
    public static void init(Context applicationContext) {
        // Later contexts are ignored once an instance exists.
        if (instance != null) {
            return;
        }
        instance = new CustomTabsLauncher(applicationContext);
    }

    /**
     * Returns the singleton instance of CustomTabsLauncher
     */
    public static CustomTabsLauncher getInstance(Context applicationContext) {
        if (instance == null) {
            init(applicationContext);
        }
        return instance;
    }

    /**
     * Binds through the application context so the binding is not tied to one activity. On bind
     * failure the connection is cleared.
     */
    private void bindService(Context context) {
        // Already connected.
        if (null != client) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        connection = new ServiceConnectionImpl(this);

        // Bind to the resolved Custom Tabs provider.
        if (!CustomTabsClient.bindCustomTabsService(context.getApplicationContext(), packageName, connection)) {
            connection = null;
        }
    }

    /**
     * Logs the call for SafeDK, then launches the intent unless the URI is null.
     */
    public static void safedkLaunchUrl(CustomTabsIntent intent, Context context, Uri uri) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        if (uri == null) {
            return;
        }
        intent.launchUrl(context, uri);
    }

    @Override
    public void onConnected(CustomTabsClient client) {
        this.client = client;
        if (this.client != null) {
            // launch only prefetches when warmup reported success.
            warmedUp = this.client.warmup(0); // Activates
        }
    }

    @Override
    public void onDisconnected() {
        // The session is left in place here; getSession clears it on its next call.
        this.client = null;
    }

    /**
     * Resolves the Custom Tabs provider package and binds to it.
     */
    private void connect(Context context) {
        packageName = CustomTabsClient.getPackageName(context, null);
        bindService(context); // Now bind the connection.
    }

    /**
     * Opens the URL on a Custom Tab. Shows a toast if no browser app is found.
     *
     * @param activity      The host activity.
     * @param uri           the Uri to be opened.
     */
    public void openUrl(Context activity, String uri) {
        // Also works with no connected client: a null session builds a plain intent.
        try {
            final CustomTabsSession customTabsSession = getSession();
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(customTabsSession).build();
            if (!(activity instanceof Activity)) {
                // A non-Activity context cannot start an activity without NEW_TASK.
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            safedkLaunchUrl(customTabsIntent, activity, Uri.parse(uri.trim()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Sorry, we couldn't find any browser app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the browser to preload a webpage in the background if connected,
     * otherwise reconnects.
     *
     * @param context context used to reconnect
     * @param uri     the link of the webpage
     */
    public void launch(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // When not connected or not warmed up, this URL is neither stored nor prefetched; only a
        // reconnect is attempted.
        if (client != null && warmedUp) {
            this.url = Uri.parse(uri.trim());
            mayLaunchUrl();
            return;
        }
        connect(context);
    }

    /**
     * Tells the browser that the current URL is likely to be launched so it can preload it.
     */
    private void mayLaunchUrl() {
        final CustomTabsSession customTabsSession = getSession();
        if (client == null || customTabsSession == null) {
            return;
        }
        // pendingBundles is a list of bundles used to provide
        // additional URLs in speculative prefetch/prerender.
        customTabsSession.mayLaunchUrl(url, null, pendingBundles);
    }

}
