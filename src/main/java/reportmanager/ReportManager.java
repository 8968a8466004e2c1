/*
 * Buffers analytics events meant for the HOOKED platform and hands them to ReportSender.
 * reportEvent turns an event into an HKReportBean, with the shared common params underneath its
 * own params, and queues it. A single daemon thread runs flush on a fixed delay: it swaps the
 * queue out under its lock and sends the copy as one batch. reportEventImmediately skips the
 * queue, and events for other platforms are dropped.
 */
package reportmanager;

import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.report.bean.HKReportBean;
import com.bo.hooked.report.spi.bean.EventMode;
import com.bo.hooked.report.spi.bean.ReportPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import reportsender.ReportSender;

/**
 * Collects the app's events for the backend (platform HOOKED), each with the common params, and
 * sends them in one batch every interval; an immediate event goes at once.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();
    /**
     * Params added to every event. A concurrent map lets them be put while toBean copies them on
     * another thread; null keys and values are refused before they reach it.
     */
    private final Map<String, Object> commonParams = new ConcurrentHashMap<>();
    /**
     * Events waiting for the next flush; every access locks on the list itself.
     */
    private final List<HKReportBean> pending = new ArrayList<>();
    /**
     * A daemon thread, so the pending schedule does not keep the JVM alive on its own.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "report-timer");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> flushTask;

    private ReportManager() {
        // The default batch interval is 30 seconds until setInterval is called with another value.
        setInterval(30);
    }

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * Seconds between two batches; the next batch waits a whole new interval.
     */
    public synchronized void setInterval(int seconds) {
        // A zero or negative interval leaves the current schedule running.
        if (seconds <= 0) {
            return;
        }
        if (flushTask != null) {
            // cancel(false) lets a flush that is already running finish. The new task then waits a
            // full interval: for example, setInterval(10) called at t=25 flushes at 35, 45, and so
            // on.
            flushTask.cancel(false);
        }
        flushTask = timer.scheduleWithFixedDelay(this::flush, seconds, seconds, TimeUnit.SECONDS);
    }

    public void putCommonParam(String key, Object value) {
        if (key != null && value != null) {
            commonParams.put(key, value);
        }
    }

    public void reportEvent(EventMode eventMode) {
        HKReportBean bean = toBean(eventMode);
        if (bean != null) {
            synchronized (pending) {
                pending.add(bean);
            }
        }
    }

    public void reportEventImmediately(EventMode eventMode) {
        HKReportBean bean = toBean(eventMode);
        if (bean != null) {
            ReportSender.getInstance().send(bean);
        }
    }

    public void flush() {
        List<HKReportBean> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            // The queue is copied and cleared under the lock and sent outside it, so reportEvent
            // is not held up by the hand-off and no event goes out in two batches.
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        ReportSender.getInstance().sendAll(batch);
    }

    private HKReportBean toBean(EventMode eventMode) {
        if (eventMode == null || eventMode.getPlatform() == null
                || !eventMode.getPlatform().contains(ReportPlatform.HOOKED)) {
            return null;
        }
        // Starts from a copy of the common params and writes the event's own params over it, so an
        // event key wins over a common key with the same name.
        Map<String, Object> params = new HashMap<>(commonParams);
        if (eventMode.getParams() != null) {
            params.putAll(eventMode.getParams());
        }
        // The merged params go into the bean as a single JSON string.
        return new HKReportBean(eventMode.getCmd(), eventMode.getEventName(), JsonUtils.toJson(params));
    }
}
