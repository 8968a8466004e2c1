/*
 * FIFO queue of pending ad tasks, each wrapping either a cached video item or a load session. A
 * task's placement ID drives the bitmap decoder request in load, and release undoes that by
 * removing the same listener and clearing the session's listener. Tasks can be dropped early by
 * matching the session's listener by identity.
 */
package ads.loader;

import android.content.Context;

import androidx.annotation.Nullable;

import com.fenreria.sdk.BitmapDecoder;
import com.fenreria.sdk.VideoAdItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 请求广告队列
 *
 * 这里对列是链表
 */
class AdTaskQueue {

    private final List<QueuedAdTask> tasks = new LinkedList<>();

    @Nullable
    QueuedAdTask poll() {
        if (tasks.size() > 0) {
            //取出来，并移除
            QueuedAdTask ret = tasks.get(0);
            // remove(Object) drops the first equal element, which is the head just read.
            tasks.remove(ret);
            return ret;
        } else {
            return null;
        }
    }

    void offer(QueuedAdTask task) {
        tasks.add(task);
    }

    boolean removeByListener(AdLoadListener listener) {
        for (QueuedAdTask task : tasks) {
            if (task.getLoadTask() != null && task.getLoadTask().getListener() == listener) {
                // Returning right after the removal keeps the for-each iterator from advancing
                // over a modified list; only the first match is removed.
                tasks.remove(task);
                return true;
            }
        }
        return false;
    }

    static class QueuedAdTask {
        private VideoAdItem ad;
        private AdLoadSession loadTask;
        private BitmapDecoder.DownloadListener callback;

        public QueuedAdTask(VideoAdItem ad) {
            this.ad = ad;
        }

        public QueuedAdTask (AdLoadSession loadTask) {
            this.loadTask = loadTask;
        }

        public void release() {
            if (this.loadTask != null) {
                this.loadTask.setListener(null);
            }

            // Nothing is unregistered before load has run, since the callback is only stored
            // there.
            String placementId = getPlacementId();
            if (placementId != null && callback != null) {
                BitmapDecoder.getInstance().removeListener(placementId, callback);
            }
        }

        public void load(Context context, BitmapDecoder.DownloadListener callback) {
            this.callback = callback;
            BitmapDecoder.getInstance().request(context, getPlacementId(), callback);
        }

        public VideoAdItem getAd() {
            return ad;
        }

        public AdLoadListener getListener() {
            return loadTask != null ? loadTask.getListener() : null;
        }

        public String getPlacementId() {
            // A wrapped item's URL takes precedence over the session's placement ID.
            if (ad != null) {
                return ad.getUrl();
            } else if (loadTask != null){
                return loadTask.getPlacementId();
            } else {
                return null;
            }
        }

        public AdLoadSession getLoadTask() {
            return loadTask;
        }
    }
}
