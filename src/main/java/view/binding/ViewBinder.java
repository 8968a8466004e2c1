/*
 * Attach and detach hooks for a BaseView; both bodies are empty, so calls have no effect.
 */
package view.binding;

import com.bo.hooked.common.mvp.view.BaseView;

public final class ViewBinder {

    public static void attach(BaseView baseView) {
    }

    public static void detach(BaseView baseView) {
    }
}
