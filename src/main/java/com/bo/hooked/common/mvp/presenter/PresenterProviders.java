/*
 * Creates at most one presenter per view and keeps it in a static map until the view's lifecycle
 * sends ON_DESTROY. At that point the entry is dropped and the presenter detached. Repeat calls
 * for the same live view return the stored presenter.
 */
package com.bo.hooked.common.mvp.presenter;

import androidx.annotation.NonNull;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bo.hooked.common.mvp.view.IView;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

final public class PresenterProviders {

    private static final HashMap<IView, BasePresenter> presenters = new HashMap<>();

    @NonNull
    public static <P extends BasePresenter> P getPresenter(final IView view, final Class<P> presenterClass) {
        P presenter = null;
        try {
            final Lifecycle lifecycle = view.getLifecycle();
            // Throws for an owner that is already destroyed; this RuntimeException is not among
            // the caught types, so it reaches the caller.
            if (lifecycle.getCurrentState().equals(Lifecycle.State.DESTROYED))
                throw new RuntimeException("cannot call this method outside lifecycle");
            presenter = (P) presenters.get(view);
            if (presenter != null) return presenter;

            // Needs a no-argument constructor. Reflective failures, including an exception thrown
            // by that constructor, are printed and leave presenter null, so the method then
            // returns null despite @NonNull.
            presenter = presenterClass.getDeclaredConstructor().newInstance();
            final P instance = presenter;
            instance.attach(view);
            presenters.put(view, instance);
            lifecycle.addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    // On ON_DESTROY the observer removes itself, the map stops holding the view,
                    // and detach clears the presenter's reference to it.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        lifecycle.removeObserver(this);
                        presenters.remove(view);
                        instance.detach();
                    }
                }});

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        //noinspection ConstantConditions
        return presenter;
    }
}
