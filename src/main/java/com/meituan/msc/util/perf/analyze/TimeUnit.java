/*
 * Chooses whether PerfTimeline takes and returns times as epoch milliseconds or as raw
 * nanoseconds.
 */
package com.meituan.msc.util.perf.analyze;

public enum TimeUnit {
    MS, NS
}
