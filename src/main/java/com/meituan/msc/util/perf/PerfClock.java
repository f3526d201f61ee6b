/*
 * Converts between monotonic nanoseconds and wall-clock epoch milliseconds using one offset fixed
 * when the class loads.
 */
package com.meituan.msc.util.perf;

/**
 * nanos(monotonic) ↔ epoch millis(wall clock) 转换，偏移量在类加载时计算一次。
 */
public final class PerfClock {

    /**
     * Example: a wall clock of 1,000,000 ms and a monotonic value of 5,000,000,000 ns give an
     * offset of 995,000. Then nanosToEpochMillis(6,000,000,000) = 1,001,000 and
     * epochMillisToNanos(1,001,000) = 6,000,000,000. Sub-millisecond precision is lost in both
     * directions, and later wall-clock changes are not reflected.
     */
    public static final long epochOffsetMillis =
            PerfEvent.wallClockMillis() - PerfEvent.monotonicNanos() / 1_000_000L;

    public static long nanosToEpochMillis(final long monoNanos) {
        return epochOffsetMillis + monoNanos / 1_000_000L;
    }

    public static long epochMillisToNanos(final long epochMillis) {
        return (epochMillis - epochOffsetMillis) * 1_000_000L;
    }
}
