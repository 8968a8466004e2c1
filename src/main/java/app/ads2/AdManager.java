/*
 * Process-wide registry that initialises every registered ad adapter and notifies waiting
 * InitListeners once as many init callbacks have arrived as there are adapters. loadAds runs
 * available adapters' init on the IO scheduler and the rest on the calling thread. Both paths bump
 * the shared completedCount under the instance lock, and the callback that reaches adapters.size()
 * triggers finishAll. Adapters must be added before loadAds, because the count is compared with
 * the list size at callback time.
 */
package app.ads2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bo.hooked.common.util.RxJavaUtils;

import advert.base.AdBaseAgent;
import app.advert.StringCallback;
import listener.InitListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private List<AdBaseAgent> adapters = new ArrayList<>();
    private List<InitListener> listeners = new ArrayList<>();
    private boolean finished = false;
    /**
     * Number of init callbacks seen so far. With two adapters, the second callback makes it 2,
     * which meets adapters.size() and fires finishAll.
     */
    private int completedCount;

    private static final class InstanceHolder {
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManager.InstanceHolder.instance;
    }

    private void finishAll() {
        // Walks backwards so that removing the current listener does not shift the ones still to
        // be visited. Each listener is called once and then dropped.
        finished = true;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            InitListener listener = listeners.get(i);
            if (listener != null) {
                listener.onInitFinished();
                listeners.remove(listener);
            }
        }
    }

    public void addListener(InitListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addAdapter(AdBaseAgent adapter) {
        if (adapter == null) {
            return;
        }
        if (!adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void loadAds(Activity mActivity) {
        for (AdBaseAgent adapter : adapters) {
            if (adapter.isAvailable()) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<Object> e) throws Exception {
                        adapter.init(mActivity, new StringCallback() {
                            @Override
                            public void onResult(String result) {
                                synchronized (AdManager.this) {
                                    // Counting under AdManager.this keeps callbacks arriving on
                                    // different IO threads from losing increments.
                                    completedCount++;
                                    if (completedCount >= adapters.size()) {
                                        finishAll();
                                    }
                                }
                                e.onComplete();
                            }
                        });
                    }
                }).subscribeOn(RxJavaUtils.getIoScheduler()).subscribe();
            } else {
                // An unavailable adapter is still initialised, directly on this thread, so it
                // counts toward completion and the total can reach adapters.size().
                adapter.init(mActivity, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        synchronized (AdManager.this) {
                            completedCount++;
                            if (completedCount >= adapters.size()) {
                                finishAll();
                            }
                        }
                    }
                });
            }
        }
    }
}
