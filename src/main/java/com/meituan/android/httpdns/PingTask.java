package com.meituan.android.httpdns;

import java.util.List;

/**
 * Probes one address of an optimizer batch. The batch shares one counter; the task that finishes
 * last hands the batch to the listener.
 */
public final class PingTask implements Runnable {
    public final DnsRecord.IpNode ipNode;
    public final int timeoutMs;
    public final int[] finished;
    public final List<DnsRecord.IpNode> probeList;
    public final PingListener listener;

    public PingTask(DnsRecord.IpNode ipNode, int timeoutMs, int[] finished, List<DnsRecord.IpNode> probeList, PingListener listener) {
        this.ipNode = ipNode;
        this.timeoutMs = timeoutMs;
        this.finished = finished;
        this.probeList = probeList;
        this.listener = listener;
    }

    @Override
    public void run() {
        ipNode.available = IpOptimizer.isReachable(ipNode.ip, timeoutMs);
        boolean last;
        synchronized (finished) {
            finished[0]++;
            last = finished[0] == probeList.size();
        }
        if (last) {
            listener.onProbed();
        }
    }
}
