package com.meituan.msc.modules.engine;

import android.os.SystemClock;

/** How long a runtime has been kept alive: started when it enters keep-alive. */
public final class KeepAliveTimer {
    private volatile long startTime = -1;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Whether the runtime entered keep-alive. */
    public boolean isRunning() {
        return startTime >= 0;
    }

    /** Milliseconds since start; 0 when it never started. */
    public long elapsed() {
        long start = startTime;
        return start < 0 ? 0 : SystemClock.elapsedRealtime() - start;
    }
}
