/*
 * Click listener that finishes the host activity of the given web fragment, so the whole screen
 * closes rather than only the fragment.
 */
package app.webview.bridge;

import android.view.View;

import com.solbemex.alumni.sdk.core.browser.ui.HAWebFragment;

public final class CloseClickListener implements View.OnClickListener {
    public final HAWebFragment fragment;

    public CloseClickListener(HAWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
