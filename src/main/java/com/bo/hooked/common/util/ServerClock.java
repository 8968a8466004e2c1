/*
 * Keeps a server-aligned clock: after a sync, the current time is the server value plus monotonic
 * elapsedRealtime since that sync, so device clock changes do not affect it. Before any sync, it
 * returns the device wall clock.
 */
package com.bo.hooked.common.util;

import android.os.SystemClock;

public class ServerClock {
    private long serverTimeMillis;
    private long elapsedBase;

    public static ServerClock getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public long getCurrentTime() {
        synchronized (this) {
            if (serverTimeMillis > 0) {
                long delta = SystemClock.elapsedRealtime() - elapsedBase;
                return serverTimeMillis + delta;
            } else {
                return System.currentTimeMillis();
            }
        }
    }

    public void syncServerTime(long serverTimeMillis) {
        synchronized (this) {
            // Values of 1000 ms or less are ignored. A new value replaces the stored one only when
            // it is at least 30 s later: with 1,000,000 stored, 1,030,000 is accepted but
            // 1,020,000 or anything earlier is ignored.
            if (serverTimeMillis <= 1000) {
                return;
            }
            if (serverTimeMillis - this.serverTimeMillis >= 30 * 1000) {    // 更新时间
                this.serverTimeMillis = serverTimeMillis;
                elapsedBase = SystemClock.elapsedRealtime();
            }
        }
    }


    private static final class SingletonHolder {
        private static final ServerClock INSTANCE = new ServerClock();
    }
}
