/*
 * FIFO queue of load requests for a placement. Each task keeps its factory, priority and listener,
 * and stores the handle returned by the factory so that cancel can stop the running load. cancel
 * also clears the listener, so a cancelled task no longer matches removeByListener for its old
 * listener.
 */
package ads.loader;

import androidx.annotation.Nullable;

import com.fenreria.sdk.VideoAdItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 请求广告的任务队列
 */
class LoaderTaskQueue {

    private final List<LoaderTask> tasks = new LinkedList<>();

    @Nullable
    LoaderTask poll() {
        if (tasks.size() > 0) {
            LoaderTask ret = tasks.get(0);
            tasks.remove(ret);
            return ret;
        } else {
            return null;
        }
    }

    void offer(LoaderTask task) {
        tasks.add(task);
    }

    /**
     * 根据listener移除链表的节点
     */
    boolean removeByListener(AdLoadListener listener) {
        for (LoaderTask task : tasks) {
            // Listeners are matched by identity. The method returns at once after removing, so the
            // for-each loop never advances past the change.
            if (task.getListener() == listener) {
                tasks.remove(task);
                return true;
            }
        }
        return false;
    }

    static class LoaderTask {
        private final int priority;
        private final String placementId;
        private AdLoadListener listener;
        private AdLoaderFactory loaderFactory;
        private Cancelable cancelable;

        public LoaderTask(String placementId, AdLoaderFactory loaderFactory, int priority, AdLoadListener listener) {
            this.placementId = placementId;
            this.loaderFactory = loaderFactory;
            this.priority = priority;
            this.listener = listener;
        }

        public void cancel() {
            // Nulling the handle makes a second cancel a no-op.
            if (this.cancelable != null) {
                this.cancelable.cancel();
                this.cancelable = null;
            }
            this.listener = null;
        }

        public void loadFromCache(List<VideoAdItem> ads, AdLoadListener listener) {
            // The listener passed here receives the results; it may differ from the task's own
            // stored listener.
            this.cancelable = loaderFactory.createCachedLoader(placementId, ads, listener);
        }

        public void loadFresh(AdLoadListener listener) {
            this.cancelable = loaderFactory.createLoader(placementId, listener);
        }

        public void loadWithRequest(PreloadCallback callback) {
            // Unlike the other two loads, the handle returned here is not kept in cancelable.
            this.loaderFactory.createWithRequest(placementId, callback);
        }

        public AdLoadListener getListener() {
            return listener;
        }

        public int getPriority() {
            return priority;
        }
    }
}
