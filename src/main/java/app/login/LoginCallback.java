/*
 * Receives either the login result or the exception from a failed login.
 */
package app.login;

import com.solbemex.alumni.sdk.core.HAException;
import com.solbemex.alumni.sdk.core.bean.LoginResult;

public interface LoginCallback {
    void onLoginSuccess(LoginResult loginResult);
    void onLoginFailed(HAException e);
}
