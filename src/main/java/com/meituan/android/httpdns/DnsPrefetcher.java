package com.meituan.android.httpdns;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the last record looked up for each host and which hosts are being prefetched; the net
 * state holder it belongs to does the lookups.
 */
public final class DnsPrefetcher {
    public static final ConcurrentHashMap<String, DnsRecord> recordCache = new ConcurrentHashMap<>();
    public static final Set<String> prefetchingHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public NetStateHolder holder;

    /** Replaces the host's last record, telling the holder's log when its addresses changed. */
    public void updateRecord(String host, DnsRecord oldRecord, DnsRecord newRecord) {
        recordCache.put(host, newRecord);
        if (holder != null && oldRecord != null && !(oldRecord.getIpv4().equals(newRecord.getIpv4())
                && oldRecord.getIpv6().equals(newRecord.getIpv6()))) {
            holder.log("[updateRecord] " + host + " addresses changed: " + oldRecord.getIpv4() + oldRecord.getIpv6()
                    + " -> " + newRecord.getIpv4() + newRecord.getIpv6());
        }
    }
}
