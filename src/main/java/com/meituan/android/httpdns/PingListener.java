package com.meituan.android.httpdns;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes an optimizer batch once every address is probed: the record keeps the probed nodes, the
 * preferred family first, and a batch with no reachable address starts the host's failure time.
 */
public final class PingListener {
    public final IpOptimizer optimizer;
    public final DnsRecord dnsRecord;
    public final boolean ipv6Priority;
    public final List<DnsRecord.IpNode> probeList;

    public PingListener(IpOptimizer optimizer, DnsRecord dnsRecord, boolean ipv6Priority, List<DnsRecord.IpNode> probeList) {
        this.optimizer = optimizer;
        this.dnsRecord = dnsRecord;
        this.ipv6Priority = ipv6Priority;
        this.probeList = probeList;
    }

    public void onProbed() {
        List<DnsRecord.IpNode> merged = new ArrayList<>();
        int available = 0;
        for (boolean firstPass : new boolean[]{true, false}) {
            for (DnsRecord.IpNode node : probeList) {
                boolean preferred = node.isIpv4 != ipv6Priority;
                if (preferred == firstPass) {
                    merged.add(node);
                    if (node.isAvailable()) {
                        available++;
                    }
                }
            }
        }
        dnsRecord.setOptimizeMergeIpList(merged);
        if (available == 0) {
            optimizer.failTimeMap.put(dnsRecord.getDomain(), System.currentTimeMillis());
        }
        optimizer.logMessage(dnsRecord.getDomain() + " 探测完成, 可用ip数量:" + available);
    }
}
