/*
 * Keeps an in-memory map of offline configs keyed by HTML URL, mirroring what a ConfigStore holds
 * on disk. The constructor registers a store observer, then loads every stored config on an RxJava
 * IO thread, fills the map on the main-thread scheduler and notifies the listener. Store updates
 * reload one config the same way, and store removals drop its map entry. addConfig and
 * removeConfig write through the store before touching the map, while getConfig reads straight
 * from the store, not the map.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import schedulers.MainThreadSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AdCache {
    /**
     * Keys are HTML URLs. A store file name is matched back to its key through ConfigStore.toName.
     */
    private Map<String, OfflineConfig> configMap = new HashMap<>();
    private ConfigStore configStore;

    /**
     * Returns the map's live values view, so it reflects later puts and removals.
     */
    public Collection<OfflineConfig> getConfigs() {
        return configMap.values();
    }

    public interface ConfigChangeListener {
        void onConfigsChanged();
    }
    /**
     * Called after the initial load delivers at least one config and after each successful single
     * reload. addConfig and removeConfig never call it.
     */
    private ConfigChangeListener listener;

    public void setListener(ConfigChangeListener listener) {
        this.listener = listener;
    }

    public AdCache(Context context) {
        configStore = new ConfigStore(context);
        configStore.addObserver(new ConfigStore.Observer() {
            // Creation events change nothing. A name not yet in the map is loaded only when
            // onUpdated fires for it.
            @Override
            public void onCreated(String name) {

            }

            @Override
            public void onUpdated(String name) {
                // A name without a map entry skips the freshness check and is always reloaded. For
                // a known one, a stored time of 1000 against a file time of 1200 triggers a
                // reload, while 1200 against 1200 returns early.
                String oldKey = findKeyForName(name);
                if (oldKey != null) {
                    OfflineConfig cur = configMap.get(oldKey);
                    File file = configStore.getFile(name);
                    // skip when the known config is missing or already up to date
                    if (cur == null || file == null || cur.getLastModified() >= file.lastModified()) {
                        return;
                    }
                }
                asyncUpdateConfig(name);
            }

            @Override
            public void onRemoved(String name) {
                String oldKey = findKeyForName(name);
                if (oldKey != null) {
                    configMap.remove(oldKey);
                }
            }
        });
        // Loads all configs off the main thread. A null result emits nothing, so the map stays
        // empty and the listener is not called.
        Observable.create(new ObservableOnSubscribe<List<OfflineConfig>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OfflineConfig>> emitter) {
                List<OfflineConfig> configs = configStore.loadAll();
                if (configs != null) {
                    emitter.onNext(configs);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadSchedulers.mainScheduler()).subscribe(new Consumer<List<OfflineConfig>>() {
                    @Override
                    public void accept(List<OfflineConfig> offlineConfigs) {
                        for (OfflineConfig config : offlineConfigs) {
                            configMap.put(config.getHtmlUrl(), config);
                        }
                        if (listener != null && offlineConfigs.size() > 0) {
                            listener.onConfigsChanged();
                        }
                    }
                });
    }

    /**
     * Turns each key into a store file name and returns the first key whose name equals the given
     * one, or null. It iterates over an array copy of the key set.
     */
    private String findKeyForName(String name) {
        Set<String> keys = configMap.keySet();
        for (String key : keys.toArray(new String[]{})) {
            String fileName = ConfigStore.toName(key);
            if (TextUtils.equals(fileName, name)) {
                return key;
            }
        }
        return null;
    }

    private void asyncUpdateConfig(final String name) {
        Observable.create(new ObservableOnSubscribe<OfflineConfig>() {
            @Override
            public void subscribe(ObservableEmitter<OfflineConfig> emitter) {
                OfflineConfig html = configStore.loadConfig(name);
                if (html != null) {
                    emitter.onNext(html);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadSchedulers.mainScheduler()).subscribe(new Consumer<OfflineConfig>() {
                    @Override
                    public void accept(OfflineConfig html) {
                        // A config with an empty HTML URL is dropped, because it would have no
                        // usable key.
                        if (!TextUtils.isEmpty(html.getHtmlUrl())) {
                            configMap.put(html.getHtmlUrl(), html);
                            if (listener != null) {
                                listener.onConfigsChanged();
                            }
                        }
                    }
                });
    }

    /**
     * The map entry is keyed by the URL of the saved config's HTML asset. If the store saves but
     * that asset is null, true is still returned and the map is left unchanged.
     */
    public boolean addConfig(OfflineConfig config) {
        OfflineConfig ret = configStore.saveConfig(config);
        if (ret != null) {
            OfflineConfig.AssetConfig html = ret.getHtml();
            if (html != null) {
                configMap.put(html.getUrl(), ret);
            }
        }
        return ret != null;
    }

    public boolean removeConfig(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        boolean ret = configStore.deleteConfig(url);
        if (ret) {
            // Removes under the UrlUtils.stripQuery form of the URL, the same form getConfig
            // passes to the store.
            configMap.remove(UrlUtils.stripQuery(url));
        }
        return ret;
    }

    public OfflineConfig getConfig(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        // Normalizes through UrlUtils.stripQuery before the store lookup, so callers may pass the
        // URL with its query.
        url = UrlUtils.stripQuery(url);
        return configStore.readConfig(url);
    }


}
