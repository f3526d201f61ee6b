package com.meituan.metrics.traffic.trace;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficSnapshot;

/**
 * The app's traffic as the system counts it: the growth between successive daily snapshots of the
 * system traffic counters, instead of the records of the network stacks.
 */
public final class SysSummaryTrace extends SummaryTrafficTrace {

    public TrafficSnapshot last;

    public SysSummaryTrace() {
        super("sysSummary", true);
    }

    @Override
    public void onTrafficRecord(TrafficRecord record, int type) {
        // Counted from the system counters only.
    }

    @Override
    public synchronized void onNetStateChanged(TrafficSnapshot snapshot, boolean isBackground) {
        if (snapshot == null || !isEnabled()) {
            return;
        }
        TrafficSnapshot previous = last;
        last = snapshot;
        // The first snapshot and a new day's (smaller) counters only set the base.
        if (previous == null || snapshot.rxBytes < previous.rxBytes || snapshot.txBytes < previous.txBytes) {
            return;
        }
        long rx = snapshot.rxBytes - previous.rxBytes;
        long tx = snapshot.txBytes - previous.txBytes;
        long mobile = Math.max(0, snapshot.mobileBytes - previous.mobileBytes);
        long bytes = rx + tx;
        totals.rxBytes += rx;
        totals.txBytes += tx;
        totals.total += bytes;
        totals.mobileBytes += Math.min(mobile, bytes);
        totals.wifiBytes += bytes - Math.min(mobile, bytes);
        if (isBackground) {
            totals.backgroundBytes += bytes;
        } else {
            totals.foregroundBytes += bytes;
        }
        totals.count += 1;
    }
}
