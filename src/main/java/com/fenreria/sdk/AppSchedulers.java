/*
 * Provides an RxJava Scheduler backed by one shared, lazily built thread pool; getScheduler wraps
 * that same pool on each call.
 */
package com.fenreria.sdk;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppSchedulers {

    private static ExecutorService executor;
    public static io.reactivex.Scheduler getScheduler(){
        return Schedulers.from(getExecutor());
    }

    private static ExecutorService getExecutor() {
        // The check runs once outside the lock for speed and again inside it, so two racing
        // threads create only one pool; a pool that was shut down is replaced.
        if(executor == null || executor.isShutdown()) {
            synchronized (HttpRequests.class) {
                if(executor == null || executor.isShutdown()) {
                    // Five fixed threads feed from an unbounded queue, so extra tasks wait their
                    // turn instead of being rejected.
                    executor = new ThreadPoolExecutor(5,5,
                                    60L,TimeUnit.MILLISECONDS,
                                    new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return executor;
    }
}
