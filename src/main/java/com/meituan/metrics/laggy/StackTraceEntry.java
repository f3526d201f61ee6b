package com.meituan.metrics.laggy;

/**
 * One frame of a stack sampled while the main thread was blocked, with how often it was seen.
 */
public final class StackTraceEntry {
    public final String frame;
    public int count;

    public StackTraceEntry(String frame, int count) {
        this.frame = frame;
        this.count = count;
    }
}
