package com.meituan.msc.jse.bridge;

/**
 * The bridge to the native JS engine instance. The native engine is not rebuilt: this plain
 * stand-in has no native thread to move, so binding to a big CPU core reports that nothing was
 * bound.
 */
public class CatalystInstanceImpl implements JSInstance {

    /** The QuickJS library's version; the native library is not part of this build. */
    public static int jniGetQuickJSVersion() {
        throw new UnsatisfiedLinkError("QuickJS native library not loaded");
    }


    /** Binds the JS thread to a big CPU core; 0 when it was bound, -1 when it could not be. */
    public int jniBindCpuBigCore() {
        return -1;
    }

    /** Runs the task queued for the JS thread; this stand-in has no native queue, so none is waiting. */
    public static void runQueuedTask(CatalystInstanceImpl instance) {
    }

    /** The JS heap's size in bytes; this stand-in runs no JS, so it holds none. */
    public long getMemoryUsage() {
        return 0;
    }

    /** The name of the running trace of the JS thread's work; null while none runs. */
    private volatile String tracerName;

    /** Starts tracing the JS thread's work under name. */
    public void startTracer(String name) {
        tracerName = name;
    }

    /** Ends the trace (report: its spans were read). */
    public void stopTracer(boolean report) {
        tracerName = null;
    }

    public String getTracerName() {
        return tracerName;
    }

    /**
     * The JS thread's time spent between start and end (ms, as text) in the running trace; "" when
     * no trace runs. No JS runs on this stand-in, so a running trace spent none.
     */
    public String getSpendTime(long start, long end, String tag) {
        return tracerName == null ? "" : "0";
    }
}
