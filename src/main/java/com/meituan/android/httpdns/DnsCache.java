package com.meituan.android.httpdns;

import java.util.concurrent.ConcurrentHashMap;

/** The resolver's records by host; an expired record is not given out. */
public final class DnsCache {
    private final ConcurrentHashMap<String, DnsRecord> records = new ConcurrentHashMap<>();

    public DnsRecord get(String host) {
        DnsRecord record = host == null ? null : records.get(host);
        return record == null || record.isExpired() ? null : record;
    }

    public void put(DnsRecord record) {
        records.put(record.getDomain(), record);
    }

    /** Drops every record, as after a change of network. */
    public void clear() {
        records.clear();
    }
}
