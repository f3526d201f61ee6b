package com.meituan.retail.android.common.scheduler;

/**
 * A named thread pool that Schedulers2.getScheduler creates once per id: its thread name,
 * priority, pool size and whether it honours delays (scheduled mode).
 */
public final class NamedThread {

    /** Runs the command monitor's timeout checks, so it must honour the delay. */
    public static final NamedThread THREAD_MONITOR = new NamedThread(1, "monitor", Thread.NORM_PRIORITY, 1, true);
    /** Hands finished command reports to the listener. */
    public static final NamedThread THREAD_MONITOR_REPORT = new NamedThread(2, "monitor_report", Thread.NORM_PRIORITY, 1, false);

    public final int id;
    public final String name;
    public final int priority;
    public final int count;
    public final boolean limited;

    public NamedThread(int id, String name, int priority, int count, boolean limited) {
        this.id = id;
        this.name = name;
        this.priority = priority;
        this.count = count;
        this.limited = limited;
    }
}
