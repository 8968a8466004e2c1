/*
 * Base for a main-screen tab: subclasses supply the tag, index, icon, title and fragment. A tab is
 * visible unless isVisible is overridden.
 */
package app.tab;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.bo.hooked.common.ui.BaseActivity;

public abstract class MainTab {
    public abstract String getTag();

    public abstract int getIndex();

    public abstract int getIconRes();

    public abstract String getTitle(Context context);

    public abstract Fragment createFragment(BaseActivity activity);

    public boolean isVisible() {
        return true;
    }

    /**
     * Goes through resolveString with a null extra, so a subclass can change string lookup in one
     * place; the default ignores extra.
     */
    protected String getString(Context context, @StringRes int resId) {
        return resolveString(null, context, resId);
    }

    protected String resolveString(Object extra, Context context, @StringRes int resId) {
        return context.getResources().getString(resId);
    }
}
