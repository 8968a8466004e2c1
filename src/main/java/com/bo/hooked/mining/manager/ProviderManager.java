/*
 * Keeps presenters in a map keyed by class and drives them from a view's lifecycle. The
 * constructor registers them, bindView stores the view and subscribes an observer, and create,
 * pause, resume and destroy events are fanned out to every stored presenter. Attaching hands each
 * presenter the view and the host PresenterHolder. getProvider looks presenters up by their
 * registration key.
 */
package com.bo.hooked.mining.manager;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.visible.LifecycleObserverImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import presenter.PresenterHolder;

import contract.MiningListener;
import app.tap.MiningTapPresenter;
import contract.Presenter;

import app.mining.presenter.CoinTimerPresenter;
import app.mining.presenter.MiningPresenter;

public class ProviderManager {

    private final PresenterHolder host;
    private BaseView view;
    /**
     * ConcurrentHashMap rejects null keys and values, and its iteration order, used for every
     * fan-out, is not registration order.
     */
    private Map<Class<? extends Presenter>, Presenter> providers = new ConcurrentHashMap<>();

    /**
     * Must run before the lifecycle events it should catch; with a null view no observer is added,
     * so presenters are never attached.
     */
    public void bindView(BaseView view) {
        this.view = view;
        observeLifecycle();
    }

    public ProviderManager(PresenterHolder host) {
        this.host = host;
        registerProviders();
    }

    private void observeLifecycle() {
        if (view == null) {
            return;
        }
        view.getLifecycle().addObserver(new LifecycleObserverImpl(view.getLifecycle()) {
            @Override
            protected void onCreate() {
                super.onCreate();
                attachAll();
            }

            @Override
            protected void onDestroy() {
                super.onDestroy();
                destroyAll();
            }

            @Override
            protected void onPause() {
                super.onPause();
                pauseAll();
            }

            @Override
            protected void onResume() {
                super.onResume();
                resumeAll();
            }
        });
    }

    private void registerProviders() {
        register(MiningListener.class, new CoinTimerPresenter());

        // The key is only a lookup handle and may differ from the presenter's class:
        // getProvider(MiningTapPresenter.class) returns this MiningPresenter, and
        // MiningListener.class returns the CoinTimerPresenter.
        register(MiningTapPresenter.class, new MiningPresenter());
    }

    private void attachProvider(Presenter presenter) {
        // Uses the view stored by bindView when the create event arrives.
        presenter.attach(view, host);
    }

    private static void destroyProvider(Presenter presenter) {
        presenter.onDestroy();
    }

    private static void pauseProvider(Presenter presenter) {
        presenter.onPause();
    }

    private static void resumeProvider(Presenter presenter) {
        presenter.onResume();
    }

    private void attachAll() {
        CollectionUtils.forEachMap(providers, ProviderManager.this::attachProvider);
    }

    private void destroyAll() {
        CollectionUtils.forEachMap(providers, ProviderManager::destroyProvider);
    }

    private void pauseAll() {
        CollectionUtils.forEachMap(providers, ProviderManager::pauseProvider);
    }

    private void resumeAll() {
        CollectionUtils.forEachMap(providers, ProviderManager::resumeProvider);
    }

    private void register(Class<? extends Presenter> key, Presenter provider) {
        providers.put(key, provider);
    }

    /**
     * After clearing, lifecycle events reach no presenter because forEachMap returns on an empty
     * map.
     */
    public void clear() {
        if (providers != null) {
            providers.clear();
        }
    }

    public <T extends Presenter> T getProvider(Class<T> key) {
        // Unchecked cast: if T differs from what was registered under the key, a
        // ClassCastException surfaces where the caller uses the result.
        return (T) providers.get(key);
    }
}
