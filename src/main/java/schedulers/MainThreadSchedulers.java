/*
 * A single accessor for the Android main-thread scheduler, used where an Rx chain needs it.
 */
package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The Android main-thread scheduler for RxJava chains.
 */
public class MainThreadSchedulers {

    public static Scheduler mainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
