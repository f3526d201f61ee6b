/*
 * Under the owner's lock, takes a second snapshot, computes a report against the snapshot given at
 * construction, and writes the CPU percentages of the threads TopTenUtils.getTopTen returns into
 * the owner's threadCpuMap.
 */
package com.meituan.metrics.sampler.cpu;

import com.meituan.android.common.metricx.utils.TopTenUtils;
import com.meituan.metrics.util.AppCpuTracker;

import java.util.List;

public final class CpuSnapshotTask implements Runnable {
    public final CpuMetricBase owner;
    public final AppCpuTracker.CpuSnapshot stats;

    public final void run() {
        synchronized (this.owner.lock) {
            AppCpuTracker.CpuSnapshot stats2 = AppCpuTracker.takeSnapshot();
            AppCpuTracker.CpuReport cpuReport = AppCpuTracker.computeReport(this.stats, stats2);
            // Nothing is written when the owner has no map or the report lists no threads.
            if (!(this.owner.threadCpuMap == null || cpuReport.threads == null || cpuReport.threads.isEmpty())) {
                for (AppCpuTracker.ThreadCpuEntry threadCpuEntry : (List<AppCpuTracker.ThreadCpuEntry>) TopTenUtils.getTopTen(cpuReport.threads)) {
                    // Keys join name and tid, e.g. "main#1234", so same-named threads stay apart;
                    // a later run overwrites the value for an existing key.
                    this.owner.threadCpuMap.put(threadCpuEntry.name + "#" + threadCpuEntry.tid, threadCpuEntry.cpuPercent);
                }
            }
        }
    }

    public CpuSnapshotTask(CpuMetricBase cpuMetricBase, AppCpuTracker.CpuSnapshot cpuSnapshot) {
        this.owner = cpuMetricBase;
        this.stats = cpuSnapshot;
    }
}
