/*
 * Singleton entry point that starts the SDK once per process and fans out the completion signal.
 * initialize stores the application, registers an ActivityTracker whose background event flushes
 * stats and resends stored events, and hands the params to an SdkInitializer. When the worker
 * reports success, initialized is set, a pending uid is saved, the ad loader prefetches, and the
 * first callback plus those queued through whenInitialized run on the main thread. A repeated
 * initialize call only logs and queues its callback.
 */
package ads;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenreria.sdk.AdLoader;
import com.fenreria.sdk.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;

public class FenreriaSdk {

    private static final AppConfig config = AppConfig.getInstance();
    private static final ConfigCache configCache = ConfigCache.getInstance();

    private String processName;
    private ActivityTracker activityTracker;
    private Application application;
    private InitParams initParams;
    private SdkInitializer initWorker;
    private boolean initialized;
    private InitCallback initCallback;
    private final List<InitCallback> pendingCallbacks = new LinkedList<>();
    private boolean customUserIdSet;
    private String pendingUid;

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    public String getProcessName() {
        // Looked up once and cached; API 28 and later ask the platform, older versions read the
        // process's cmdline file.
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                processName = readProcessName();
            }
        }
        return processName;
    }

    private static String readProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // trim strips the trailing NUL padding of cmdline, since it removes characters up to
            // U+0020; an empty file makes readLine return null, and the resulting exception is
            // caught, so the caller gets null.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();

            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private final SessionListener lifecycleListener = new SessionListener() {
        @Override
        public void onForeground() {

        }
        @Override
        public void onBackground() {
            // On each move to background, stats are flushed before stored events are resent.
            LogUtils.flushStats();

            LogUtils.resendStoredEvents();
        }
    };

    private FenreriaSdk() {

    }

    private static class SdkHolder {
        private static final FenreriaSdk instance = new FenreriaSdk();
    }

    public static FenreriaSdk getInstance() {
        return SdkHolder.instance;
    }

    public static String getVersion() {
        return "0.14.5";
    }

    public static void initialize(Application app, InitParams initParams, InitCallback callback) {
        // The class lock makes checking application and running initSdk one step, so two threads
        // calling at once cannot both initialize.
        synchronized (FenreriaSdk.class) {
            FenreriaSdk sdk = getInstance();
            if (getInstance().application == null) {
                sdk.initSdk(app, initParams, callback);
            } else {
                FenreriaLogger.logError(FenreriaLogger.LOG_TAG, "don't repeat initialize!");
                // On a repeat call the callback runs now if init has finished, otherwise it is
                // queued.
                getInstance().whenInitialized(callback);
            }
        }
    }

    public static boolean isInitialized() {
        return getInstance().hasInitialized();
    }

    @Nullable
    public Application getApplication() {
        return application;
    }

    @Nullable
    public Context getAppContext() {
        return application != null ? application.getApplicationContext() : null;
    }


    private void initSdk(Application app, InitParams initParams, InitCallback callback) {
        application = app;
        this.initParams = initParams;
        initCallback = callback;

        // A uid held in pendingUid is persisted as soon as an application exists and then cleared,
        // so it is written only once.
        if (!TextUtils.isEmpty(pendingUid)) {
            UidStore.saveUid(app, pendingUid);
            pendingUid = null;
        }

        // The tracker is registered before the worker starts, so lifecycle events from this point
        // reach lifecycleListener and the tracker passed to the worker.
        app.registerActivityLifecycleCallbacks(activityTracker = new ActivityTracker(app));
        activityTracker.addSessionListener(lifecycleListener);
        initWorker = new SdkInitializer(app, initParams, new InitCallback() {
            private void runPending() {
                FenreriaSdk.this.runPendingCallbacks();
            }

            @Override
            public void onInitialized() {
                FenreriaSdk.this.initialized = true;
                // check setCustomUserId
                if (config.switches != null && "1".equals(config.switches.toString())) {
                    if (!customUserIdSet) {
                        // 未设置usid时提示
                        FenreriaLogger.logError(FenreriaLogger.LOG_TAG, "Please setCustomUserId.");
                    }
                }
                if (!TextUtils.isEmpty(pendingUid)) {
                    UidStore.saveUid(app, pendingUid);
                    pendingUid = null;
                }
                AdLoader.getInstance(app.getApplicationContext()).prefetch();

                // Posting to the main looper runs the callbacks on the main thread whatever thread
                // the worker reports from; initialized is already true, so whenInitialized calls
                // made before the post runs call back directly.
                new Handler(Looper.getMainLooper()).post(this::runPending);
            }

        });
        initWorker.start(activityTracker);
    }

    private boolean hasInitialized() {
        return initialized;
    }

    /**
     * Add an init callback. The callback is called right away
     * if the init is already done, otherwise it will be called after init is ready.
     *
     * @param callback init callback
     */
    public void whenInitialized(InitCallback callback) {
        // Passing the same callback given to initialize drops the stored one, so it is not called
        // both from here and from runPendingCallbacks.
        if (callback == initCallback) {
            initCallback = null;
        }
        if (isInitialized()) {
            callback.onInitialized();
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Remove the init callback. The callback will not be called.
     *
     * @param callback the init callback to be removed.
     */
    public void removeInitCallback(InitCallback callback) {
        pendingCallbacks.remove(callback);
    }

    public InitParams getInitParams() {
        return initParams;
    }

    /**
     * Runs the initialize callback first, then the queued ones in insertion order; iterating a
     * copy lets a callback add or remove callbacks safely, and each is removed after it runs.
     */
    private void runPendingCallbacks() {
        if (initCallback != null) {
            initCallback.onInitialized();
            initCallback = null;
        }

        InitCallback callback;
        InitCallback[] callbackArray = pendingCallbacks.toArray(new InitCallback[0]);
        for (int i = 0, size = callbackArray.length; i < size; i++) {
            callback = callbackArray[i];
            callback.onInitialized();
            pendingCallbacks.remove(callback);
        }

    }

    public void retryPendingInit() {
        // Does nothing before initialize or after success; otherwise asks the existing worker to
        // continue.
        if (!initialized && initWorker != null) {
            initWorker.resume();
        }
    }

}
