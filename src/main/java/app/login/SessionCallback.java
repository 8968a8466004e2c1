/*
 * Single callback that receives onLogout when the session ends.
 */
package app.login;

/**
 * Hears when the alumni SDK's session ends.
 */
public interface SessionCallback {
    void onLogout();
}
