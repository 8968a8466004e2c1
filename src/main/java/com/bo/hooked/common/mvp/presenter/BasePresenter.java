/*
 * Holds the view a presenter drives between attach and detach, and calls the onAttach and onDetach
 * hooks around those changes.
 */
package com.bo.hooked.common.mvp.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bo.hooked.common.mvp.view.IView;

public abstract class BasePresenter<V extends IView> {

    @Nullable private V view;

    public final void attach(@NonNull V view) {
        this.view = view;
        onAttach(view);
    }

    public final void detach() {
        // Cleared before onDetach runs, so getView() already returns null inside that hook.
        view = null;
        onDetach();
    }

    protected void onAttach(@NonNull V view) {

    }

    protected void onDetach() {

    }

    @Nullable
    public final V getView() {
        return view;
    }
}
