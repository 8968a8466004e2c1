package app.mining.presenter;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.bo.hooked.common.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import presenter.PresenterHolder;
import contract.Presenter;
import contract.PresenterCallback;
import contract.PresenterRegistry;

/** Common MVP presenter state and callback registration. */
public abstract class BasePresenter<T extends PresenterCallback> implements Presenter<T> {

    /** Registered presenter callbacks. */
    protected List<T> callbacks;

    /** Presenter context. */
    protected Context context;

    /** Manager used to resolve related presenters. */
    protected PresenterHolder manager;

    /** Attached view. */
    protected BaseView view;

    /**
     * Attach the presenter to a view and resolve shared dependencies.
     */
    @CallSuper
    @Override
    public void attach(BaseView view, PresenterHolder manager) {
        // Requires a non-null view; the context is taken from it before the view itself is stored.
        this.context = view.getViewContext();
        this.view = view;
        this.manager = manager;
    }

    /**
     * Remove a callback from the list.
     */
    @Override
    public void removeCallback(T callback) {
        if (callback == null) {
            return;
        }
        // The list is created lazily by addCallback, so it is still null if nothing was ever
        // added.
        if (callbacks == null) {
            return;
        }
        // The list never holds duplicates, so a single remove is enough to detach the callback.
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /**
     * Add a callback, creating the list lazily.
     */
    @Override
    public void addCallback(T callback) {
        if (callback == null) {
            return;
        }

        // Synchronized because callbacks may be added or removed from threads other than the one
        // iterating them.
        if (callbacks == null) {
            callbacks = Collections.synchronizedList(new ArrayList<T>());
        }
        // Adding the same callback twice has no effect.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Destroy the presenter.
     */
    @CallSuper
    @Override
    public void onDestroy() {
        // Only the view is cleared; callbacks, context and manager stay referenced after destroy.
        this.view = null;
    }

    /**
     * Handle view pause.
     */
    @Override
    public void onPause() {
        // Pausing unregisters from the shared registry, and resuming registers again, so the
        // presenter is only listed while its view is in the foreground.
        PresenterRegistry.unregister(this);
    }

    /**
     * Handle view resume.
     */
    @Override
    public void onResume() {
        PresenterRegistry.register(this);
    }
}
