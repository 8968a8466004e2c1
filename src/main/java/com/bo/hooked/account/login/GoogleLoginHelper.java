/*
 * Runs Google sign-in and reports the outcome to a LoginCallback. startSignIn builds options that
 * ask for an ID token for the server client id, plus the email. It then launches the sign-in
 * intent under request code 1001. The host activity must pass its own onActivityResult through to
 * this helper. There the matching code is parsed into a task, and handleSignInResult turns that
 * task into a success callback with the ID token or an error callback. setCallback should be
 * called before the result arrives, or the outcome is dropped.
 */
package com.bo.hooked.account.login;

import android.app.Activity;
import android.content.Intent;

import com.bo.hooked.account.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

public class GoogleLoginHelper {

    private LoginCallback callback;


    /**
     * getResult throws ApiException when sign-in failed, which routes to onLoginError. A null
     * account or a null callback produces no callback at all.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (callback != null && account != null) {

                callback.onLoginSuccess(LoginType.GOOGLE, account.getIdToken());
            }
        } catch (ApiException e) {
            if (callback != null) {
                callback.onLoginError(LoginType.GOOGLE, e);
            }
            e.printStackTrace();
        }
    }

    public void startSignIn(Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The code 1001 must match the check in onActivityResult, or the result is never handled.
        startActivityForResultSafely(activity, signInIntent, 1001);
    }

    public void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Results with other request codes are ignored. resultCode is not checked, so success or
        // failure comes only from the parsed task.
        if (requestCode == 1001) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    // Logs the call and skips it when there is no intent to start
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
