/*
 * Collects analytics events and sends them to an endpoint from the config, either at once or after
 * storing them locally. A single instance, created once by init, holds the config, two stores and
 * two executors. The single-thread executor runs store writes, listing and flushing in order, and
 * the cached pool runs HTTP uploads. saveToStore posts validated events directly, and a failed
 * post hands them to logEvents, which writes each to dbStore and falls back to fileStore.
 * resendStoredEvents later turns each stored key or file into a ResumeUploadTask, which deletes it
 * once the server answers 200.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class LogUtils {

    /**
     * Set only by init and never cleared; each public static entry point checks it through
     * isInitialized and does nothing while it is null.
     */
    private static LogUtils instance;

    private final StatsConfig config;
    private final LogStore fileStore;
    private final UploadFileStore dbStore;
    /**
     * Single thread, so logEvents writes, the dbStore listing in resendStoredEvents and flushStats
     * run one at a time, in the order they were submitted.
     */
    private final ExecutorService ioExecutor;
    /**
     * Cached pool, so several upload tasks can run at the same time, each possibly on its own
     * thread.
     */
    private final ExecutorService uploadExecutor;

    /**
     * The process name comes from the config, or from /proc when the config returns null. A failed
     * /proc read gives null, and TextUtils.equals then reports this as not the main process.
     */
    private LogUtils(Context context, StatsConfig config) {
        this.config = config;
        String statsDir = getStatsDir(context);
        fileStore = new LogStore();
        String processName = config.getProcessName();
        if (processName == null) {
            processName = readProcessName();
        }
        boolean mainProcess = TextUtils.equals(processName, context.getPackageName());
        dbStore = new UploadFileStore(mainProcess, processName, statsDir);
        ioExecutor = Executors.newSingleThreadExecutor();
        uploadExecutor = Executors.newCachedThreadPool();
    }

    /**
     * Returns the absolute path of a Stats folder under the internal files directory, creating it
     * when absent, or null when mkdirs fails.
     */
    private static String getStatsDir(Context context) {
        File dir = new File(context.getFilesDir() + File.separator + "Stats");
        if (!dir.exists() || !dir.isDirectory()) {
            if (!dir.mkdirs()) {
                return null;
            }
            // With ownerOnly set to false, read and execute permission is granted to every user,
            // not only the app's own user.
            dir.setReadable(true, false);
            dir.setExecutable(true, false);
        }
        // Second attempt under the external cache directory, with the same creation and permission
        // steps.
        if (!dir.exists()) {
            dir = new File(context.getExternalCacheDir() + File.separator + "Stats");
            if (!dir.exists() || !dir.isDirectory()) {
                if (!dir.mkdirs()) {
                    return null;
                }
                dir.setReadable(true, false);
                dir.setExecutable(true, false);
            }
        }
        return dir.getAbsolutePath();
    }

    /**
     * Builds one JSON object that holds the config's common params as top-level properties, plus a
     * productItemsMap object grouping events by their module field. For example, events
     * {module:"a",x:1} and {module:"a",x:2} become productItemsMap {"a":[{x:1},{x:2}]}.
     */
    private static String buildPayload(StatsConfig config, JsonElement[] events) {
        JsonObject json = new JsonObject();

        Map<String, Object> commonParams = config.getCommonParams();
        for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only String, Boolean, Number and Character values are copied; values of any other
            // type, and null values, are silently dropped.
            if (value instanceof String) {
                json.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                json.addProperty(key, (Character) value);
            }
        }

        Map<String, JsonArray> category2Events = new HashMap<>();
        for (JsonElement evt : events) {
            try {
                // Non-object elements are skipped, and an object without a usable module string
                // throws inside the try and is skipped by the catch.
                if (!evt.isJsonObject()) {
                    continue;
                }
                JsonObject evtObj = evt.getAsJsonObject();
                String category = evtObj.get("module").getAsString();
                // module is removed from the passed-in element itself, so the category appears
                // only as the map key.
                evtObj.remove("module");

                JsonArray arr = category2Events.get(category);
                if (arr == null) {
                    arr = new JsonArray();
                    category2Events.put(category, arr);
                }
                arr.add(evtObj);
            } catch (Exception ignored) {
            }
        }

        JsonObject cat2EvtObj = new JsonObject();
        for (Map.Entry<String, JsonArray> entry : category2Events.entrySet()) {
            cat2EvtObj.add(entry.getKey(), entry.getValue());
        }
        json.add("productItemsMap", cat2EvtObj);

        return json.toString();
    }

    public static void init(Context context, StatsConfig config) {
        if (instance == null) {
            instance = new LogUtils(context, config);
        }
    }

    /**
     * Returns at once, and the events are validated and stored later on the IO thread in array
     * order. The array is read on that thread, so callers should not change it after the call.
     */
    public static void logEvents(final AnalyticsEvent[] events) {
        if (!isInitialized()) {
            return;
        }
        instance.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsEvent event : events) {
                    insertEvent(event);
                }
            }
        });
    }

    /**
     * Events whose toJsonObject throws are left out rather than failing the whole batch.
     */
    private static String buildEventPayload(StatsConfig config, AnalyticsEvent[] events) {
        List<JsonElement> eventJsonList = new LinkedList<>();
        for (AnalyticsEvent event : events) {
            try {
                eventJsonList.add(event.toJsonObject());
            } catch (Exception ignored) {
            }
        }
        return buildPayload(config, eventJsonList.toArray(new JsonElement[0]));
    }

    /**
     * Each string is parsed as one JSON value, and a line that fails to parse is dropped without
     * affecting the others.
     */
    private static String buildStringPayload(StatsConfig config, String[] events) {
        List<JsonElement> eventJsonList = new LinkedList<>();
        for (String event : events) {
            try {
                eventJsonList.add(new JsonParser().parse(event));
            } catch (Exception ignored) {
            }
        }
        return buildPayload(config, eventJsonList.toArray(new JsonElement[0]));
    }

    /**
     * Events the config rejects are not stored. dbStore gets the serialised string first, and
     * fileStore receives the same string only when that write returns false.
     */
    private static void insertEvent(AnalyticsEvent event) {
        if (!isInitialized()) {
            return;
        }
        boolean check = checkEvent(event);
        if (!check) {
            new StringBuilder().append("event not insert: ").append(event.getEvent());
            return;
        }
        String str = event.toJsonObject().toString();
        boolean success = instance.dbStore.write(0, str);
        if (!success) {
            instance.fileStore.append(0, str);
        }
    }

    /**
     * Validation runs on the caller's thread, and the accepted events go to the upload pool as one
     * UploadTask. They reach the stores only if that upload fails.
     */
    public static void saveToStore(AnalyticsEvent[] events) {
        if (!isInitialized()) {
            return;
        }
        List<AnalyticsEvent> requiredUpload = new ArrayList<>();
        for (AnalyticsEvent event : events) {
            boolean check = checkEvent(event);
            if (!check) {
                new StringBuilder().append("event not insert: ").append(event.getEvent());
            } else {
                requiredUpload.add(event);
            }
        }
        instance.uploadExecutor.execute(new UploadTask(instance.config,
                requiredUpload.toArray(new AnalyticsEvent[0])));
    }

    private static boolean isInitialized() {
        if (instance == null) {
            return false;
        }
        return true;
    }

    // Returns null if compression fails.
    private static byte[] gzipCompress(byte[] bytes) {
        GZIPOutputStream gos = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(out);
            gos.write(bytes);
            gos.flush();
            // close writes the gzip trailer, so the bytes must be taken after it; reading them
            // before would give an incomplete stream.
            gos.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        return null;
    }

    // Reads the current process name from /proc.
    private static String readProcessName() {
        try {
            // readLine returns the command line, and trim also strips the trailing NUL characters
            // that end it. An empty file makes readLine return null, and the resulting exception,
            // like any read error, yields null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Dereferences instance without a check, so it relies on callers having passed isInitialized
     * first.
     */
    private static boolean checkEvent(AnalyticsEvent event) {
        return instance.config.isEventValid(event);
    }

    /**
     * Does nothing before init or when the config yields an empty upload URL for a null body.
     * fileStore keys are queued from the calling thread, while dbStore is listed on the IO thread,
     * so that listing comes after any earlier queued writes and flushes.
     */
    public static void resendStoredEvents() {
        if (!isInitialized() || instance.config == null ||
                TextUtils.isEmpty(instance.config.buildUploadUrl(null))) {
            return;
        }

        List<String> keys = instance.fileStore.getKeys();
        for (String key : keys) {
            instance.uploadExecutor.execute(new ResumeUploadTask(
                    instance.config, instance.fileStore, key));
        }

        instance.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> fileNames = instance.dbStore.listUploads();
                for (String fileName : fileNames) {
                    instance.uploadExecutor.execute(new ResumeUploadTask(
                            instance.config, instance.dbStore, fileName));
                }
            }
        });
    }

    /**
     * Queued behind pending logEvents writes on the IO thread, so events logged before this call
     * are stored before fileStore flushes and dbStore rotates its files.
     */
    public static void flushStats() {
        if (!isInitialized()) {
            return;
        }
        instance.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                instance.fileStore.flush();
                instance.dbStore.rotateStoreFiles();
            }
        });
    }

    /**
     * Supplied by the host app. buildUploadUrl and getHeaders receive the uncompressed JSON body,
     * so the URL and headers can depend on it.
     */
    public interface StatsConfig {
        Map<String, Object> getCommonParams();
        Map<String, String> getHeaders(String body);
        String buildUploadUrl(String body);
        String getProcessName();
        boolean isEventValid(AnalyticsEvent event);
    }

    /**
     * Used by ResumeUploadTask for both stores: an entry is marked, read, and then either deleted
     * or passed to retainOnFailure.
     */
    interface LogStorage {
        String readStats(String fileName);
        boolean deleteStats(String fileName);
        boolean markUploading(String fileName);
        boolean retainOnFailure(String fileName);
    }

    private static class ResumeUploadTask implements Runnable {

        private final StatsConfig config;
        private final LogStorage store;
        private final String fileName;

        public ResumeUploadTask(StatsConfig config, LogStorage store, String fileName) {
            this.config = config;
            this.store = store;
            this.fileName = fileName;
        }

        /**
         * Marks the entry as uploading first, then rebuilds its newline-separated event lines into
         * one payload and posts it. Status 200 deletes the entry, and any other status or an
         * exception calls retainOnFailure so it can be retried. When readStats returns null, the
         * task returns without deleting or retaining.
         */
        @Override
        public void run() {
            store.markUploading(fileName);

            try {
                String lines = store.readStats(fileName);
                if (lines == null) {
                    return;
                }

                String[] evts = lines.split("\n");
                String body = buildStringPayload(config, evts);

                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // the Content-Type header.
                byte[] jsonBody = body.getBytes();
                byte[] gzipBody = gzipCompress(jsonBody);

                int originSize = jsonBody.length;

                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(
                        config.buildUploadUrl(body));
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
                // If compression returned null, the plain JSON is sent and no Content-Encoding
                // header is added.
                if (gzipBody != null) {
                    builder.setBody(gzipBody);
                    builder.addHeader("Content-Encoding", "gzip");
                } else {
                    builder.setBody(jsonBody);
                }
                // Config headers are added after Content-Type and Content-Encoding, and a null map
                // adds none.
                Map<String, String> headers = config.getHeaders(body);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                Objects.toString(headers);
                HttpRequest.HttpResponse resp = builder.build().post();

                if (resp.statusCode == HttpURLConnection.HTTP_OK) {
                    store.deleteStats(fileName);
                } else {
                    boolean reset = store.retainOnFailure(fileName);
                    new StringBuilder().append(fileName).append(", upload failed: ")
                            .append(resp.statusCode).append(resp.body)
                            .append(", resume file name: ").append(reset);
                }
            } catch (Exception e) {
                boolean reset = store.retainOnFailure(fileName);
                new StringBuilder().append(fileName).append(", upload failed: ")
                        .append(e.getMessage())
                        .append(", resume file name: ").append(reset);
            }
        }
    }

    private static class UploadTask implements Runnable {

        private final StatsConfig config;
        private final AnalyticsEvent[] events;

        public UploadTask(StatsConfig config, AnalyticsEvent[] events) {
            this.config = config;
            this.events = events;
        }

        @Override
        public void run() {
            int eventCount = events.length;
            try {
                // An empty batch, for example when every event failed validation in saveToStore,
                // sends no request.
                if (events.length == 0) {
                    return;
                }
                String body = buildEventPayload(config, events);

                byte[] jsonBody = body.getBytes();
                byte[] gzipBody = gzipCompress(jsonBody);

                int originSize = jsonBody.length;

                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(
                        config.buildUploadUrl(body));
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
                if (gzipBody != null) {
                    builder.setBody(gzipBody);
                    builder.addHeader("Content-Encoding", "gzip");
                } else {
                    builder.setBody(jsonBody);
                }
                Map<String, String> headers = config.getHeaders(body);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                Objects.toString(headers);

                HttpRequest.HttpResponse resp = builder.build().post();
                // On a non-200 status or any exception the same events go to logEvents, which
                // stores them on the IO thread for a later resendStoredEvents.
                if (resp.statusCode != HttpURLConnection.HTTP_OK) {
                    LogUtils.logEvents(events);
                    new StringBuilder().append("UploadStats, upload failed: ")
                            .append(resp.statusCode).append(", saveEvents2Store.");
                }
            } catch (Exception e) {
                LogUtils.logEvents(events);
                new StringBuilder().append("UploadStats, upload failed: ")
                        .append(e.getMessage()).append(", saveEvents2Store.");
            }
        }
    }
}
