package com.meituan.snare;

/**
 * Memory kept aside for a crash report: a handler that catches an OutOfMemoryError frees it first,
 * so the report can still be written.
 */
public final class CrashCore {
    public static final CrashCore instance = new CrashCore();

    private volatile byte[] reserve = new byte[64 * 1024];

    private CrashCore() {
    }

    /** Frees the reserve; later calls do nothing. */
    public void prepare() {
        reserve = null;
    }
}
