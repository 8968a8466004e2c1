/*
 * The Google flow runs through LoginManager: the button starts it, onActivityResult forwards the
 * sign-in result, and the LoginCallback passes the token to LoginPresenter. The presenter answers
 * through ILoginView. On success, the next screen depends on whether the cached profile is
 * complete.
 */
package com.bo.hooked.account.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bo.hooked.account.R;
import com.bo.hooked.account.login.LoginCallback;
import com.bo.hooked.account.login.LoginManager;
import com.bo.hooked.account.login.LoginType;
import com.bo.hooked.common.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import app.login2.LoginPresenter;
import app.navigation.Router;
import app.user.IpBanChecker;
import app.user.UserInfoManager;

/**
 * Login screen (/account/login): signs in with Google, hands the ID token to the backend login,
 * then opens the first-run language screen or the main screen.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView {

    /**
     * One LoginManager per screen; its callback is set in onCreate before the button can start a
     * login.
     */
    private final LoginManager loginManager = new LoginManager();
    private View btnGoogle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_login);
        loginManager.setCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginType loginType, String value) {
                presenter.loginWithThirdParty(value, loginType);
            }

            @Override
            public void onLoginError(LoginType loginType, Throwable throwable) {
                // A throwable without a message falls back to the default login-failed text.
                onLoginFailed(throwable.getMessage());
            }
        });
        btnGoogle = findViewById(R.id.account_btn_google_login);
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the attempt ends, so repeated taps don't start overlapping
                // logins; onLoginFailed enables it again.
                btnGoogle.setEnabled(false);
                loginManager.login(LoginActivity.this, LoginType.GOOGLE);
            }
        });
        // Runs on every creation of the screen, independent of any login attempt.
        IpBanChecker.checkBan(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginSuccess() {
        Router router = new Router(this);
        // A complete profile (language, region, currency) goes straight to main; otherwise
        // first-run setup starts with language.
        if (UserInfoManager.getInstance().isProfileComplete()) {
            router.openMainWithUrl("");
        } else {
            router.openLanguageActivity();
        }
        finish();
    }

    @Override
    public void onLoginFailed(String message) {
        btnGoogle.setEnabled(true);
        getDialogProvider().showText(TextUtils.isEmpty(message) ? getString(R.string.account_login_failed) : message);
    }

    @Override
    public Map<String, Object> getPageParams() {
        // Only a non-empty "from" extra becomes a page parameter; otherwise null.
        String from = getIntent() == null ? null : getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(from)) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        return params;
    }

    @Nullable
    public String getRoutePath() {
        return "/account/login";
    }
}
