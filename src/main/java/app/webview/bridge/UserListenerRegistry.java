/*
 * Holds one static, process-wide raw HashMap of listeners, used directly through the field.
 */
package app.webview.bridge;

import java.util.HashMap;

public final class UserListenerRegistry {
    public static HashMap listeners = new HashMap();
}
