package com.meituan.android.common.mtguard;

/**
 * STAND-IN for the security guard's native bridge: the native guard can't be had. A collector's
 * notice (command 50 with the index of what changed) is counted and otherwise ignored.
 */
public final class NBridge {
    private static final java.util.concurrent.atomic.AtomicInteger notices = new java.util.concurrent.atomic.AtomicInteger();

    private NBridge() {
    }

    public static Object main3(int command, Object[] args) {
        notices.incrementAndGet();
        return null;
    }

    /** How many notices the collectors have sent. */
    public static int noticeCount() {
        return notices.get();
    }
}
