/*
 * Static helpers for the wallet tests. logIn stores a session once the account service exists and
 * returns the backend's user for its token. pumpUntil advances the main looper a second per round
 * against a wall-clock deadline and fails on timeout. await polls without touching the looper and
 * returns null on timeout. shown pairs pumpUntil with a fragment-manager lookup to return a dialog
 * once it exists.
 */
package com.bo.hooked.wallet;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.host.StartApp;
import com.bo.hooked.service.account.service.IAccountService;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import app.user.UserInfoManager;
import locator.ServiceLocator;

/** Helpers of the wallet tests: a logged-in user, waiting on the main looper, dialogs and toasts. */
final class WalletTestSupport {

    private WalletTestSupport() {
    }

    /** Stores a logged-in session and returns its user on the backend. */
    static BackendServer.User logIn(BackendServer backend) throws Exception {
        // Waits for the account service so that the stored session reaches a registered service.
        await(() -> ServiceLocator.getInstance().getService(IAccountService.class));
        StartApp.storeSession(backend, "logged-in");
        // The backend user is found through the token the session left in UserInfoManager.
        return backend.userByToken(UserInfoManager.getInstance().getToken());
    }

    /** Runs the main looper (its clock a second on each round) until done holds. */
    static void pumpUntil(Callable<Boolean> done) throws Exception {
        // The limit is 15 seconds of wall time; after that the test fails with "timed out" instead
        // of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Running tasks due within the next second lets timers and countdowns on the main
            // thread advance one step per round.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    static <T> T await(Callable<T> value) throws Exception {
        // Gives up after 10 seconds and returns null, leaving the failure to the caller's
        // assertions.
        long end = System.currentTimeMillis() + 10000;
        T result = value.call();
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            result = value.call();
        }
        return result;
    }

    /** The dialog of the fragment shown under tag, once it is on screen. */
    static Dialog shown(final FragmentActivity host, final String tag) throws Exception {
        pumpUntil(() -> {
            Fragment fragment = host.getSupportFragmentManager().findFragmentByTag(tag);
            // The tag must name a DialogFragment; its dialog is non-null only once the fragment
            // has created it, which needs the looper pumped.
            return fragment != null && ((DialogFragment) fragment).getDialog() != null;
        });
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
