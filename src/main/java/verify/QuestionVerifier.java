/*
 * Keeps a Context and opens a given URL through a Router.
 */
package verify;

import android.content.Context;

import app.navigation.Router;

/** Opens the H5 question page that the tapVerify reply names. */
public class QuestionVerifier {
    private final Context context;

    public QuestionVerifier(Context context) {
        this.context = context;
    }

    public void jump(String targetUrl) {
        // A new Router is built with the stored context on every jump.
        new Router(context).openByPrefix(targetUrl);
    }
}
