package com.meituan.metrics.laggy;

/**
 * One sample of a thread's stack taken by the lag monitor: when it was taken and the frames.
 */
public final class ThreadStack {
    public final long timestamp;
    public final StackTraceElement[] stackTrace;

    public ThreadStack(long timestamp, StackTraceElement[] stackTrace) {
        this.timestamp = timestamp;
        this.stackTrace = stackTrace == null ? new StackTraceElement[0] : stackTrace;
    }
}
