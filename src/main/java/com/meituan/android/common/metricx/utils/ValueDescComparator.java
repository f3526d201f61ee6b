/*
 * Orders thread CPU entries from the highest cpuPercent to the lowest.
 */
package com.meituan.android.common.metricx.utils;

import com.meituan.metrics.util.AppCpuTracker;

import java.util.Comparator;

public final class ValueDescComparator implements Comparator<AppCpuTracker.ThreadCpuEntry> {

    @Override
    public final int compare(AppCpuTracker.ThreadCpuEntry left, AppCpuTracker.ThreadCpuEntry right) {
        // The arguments are swapped for descending order. For example, 30.0 against 12.5 gives a
        // negative result, which puts 30.0 first.
        return Double.compare(right.cpuPercent, left.cpuPercent);
    }
}
