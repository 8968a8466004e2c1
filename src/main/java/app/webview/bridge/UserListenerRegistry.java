package app.webview.bridge;

import java.util.HashMap;

public final class UserListenerRegistry {
    public static HashMap cache = new HashMap();
}
