/*
 * Sums the elapsed milliseconds spent inside runnables passed to runTimed, counting only time
 * after the last start() call. start() resets the total and sets the window start, runTimed times
 * only the outermost call on this counter, and getCostMs closes any interval still open before it
 * returns the sum.
 */
package com.meituan.metrics.util;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.utils.Logger2;

/**
 * 主要用于统计 runnable 总执行时间，单位：ms
 */
public final class CostMsCounter {

    public final String tag;
    public long countStartMs;
    public long costMs;
    public long lastStartMs;
    public long lastEndMs;
    public boolean stopped = true;

    public CostMsCounter(String tag) {
        this.tag = tag;
    }

    /**
     * Each interval is clipped to the window. With countStartMs 100, the interval 80..130 adds 30
     * and 40..90 adds nothing. A zero start or an empty interval is ignored.
     */
    public final void accumulate(long startMs, long endMs) {
        if (startMs != 0 && startMs < endMs) {
            if (countStartMs > startMs) {
                if (countStartMs < endMs) {
                    costMs += endMs - countStartMs;
                }
            } else {
                costMs += endMs - startMs;
            }
        }
    }

    public final long getCostMs() {
        if (!stopped) {
            // 停止计时
            lastEndMs = SystemClock.elapsedRealtime();
            accumulate(lastStartMs, lastEndMs);
            stopped = true;
        }
        Logger2.debugFormat("RCF", "--CostMsCounter: ", tag, " getCostMs: costMs=", costMs, " countStartMs=", countStartMs, " countEndMs=", lastEndMs);
        return costMs;
    }

    public final void runTimed(@NonNull Runnable runnable) {
        // Only the call that finds the counter stopped owns the interval, so nested calls on the
        // same counter are not counted twice.
        final boolean outer = stopped;
        if (outer) {
            // 开始计时
            lastStartMs = SystemClock.elapsedRealtime();
        }
        stopped = false;
        // Exceptions from the runnable are logged and swallowed. The finally block closes the
        // interval only if this call opened it and getCostMs has not already closed it during the
        // run.
        try {
            runnable.run();
        } catch (Throwable throwable) {
            Logger2.errorFormat("RCF", "--CostMsCounter: ", tag, " error=", throwable.getMessage());
        } finally {
            // 停止计时
            if (outer && !stopped) {
                lastEndMs = SystemClock.elapsedRealtime();
                accumulate(lastStartMs, lastEndMs);
                stopped = true;
            }
        }
    }

    public final void start() {
        // 开始计时重置 costMs
        countStartMs = SystemClock.elapsedRealtime();
        costMs = 0L;
        Logger2.debugFormat("RCF", "--CostMsCounter: ", tag, "--startCount: countStartMs=", countStartMs);
    }
}
