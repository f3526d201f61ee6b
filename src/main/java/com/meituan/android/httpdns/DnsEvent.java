package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One host resolution: the host, the addresses it gave, where they came from (sourceType 1 and 2:
 * HTTPDNS, others: local DNS) and how long it took in milliseconds.
 */
public final class DnsEvent {
    public final String host;
    public final List<InetAddress> addresses;
    public final int sourceType;
    public final long elapsedTime;

    public DnsEvent(String host, List<InetAddress> addresses, int sourceType, long elapsedTime) {
        this.host = host;
        this.addresses = addresses == null ? new ArrayList<InetAddress>() : addresses;
        this.sourceType = sourceType;
        this.elapsedTime = elapsedTime;
    }

    /** The event as report tags; no value is null. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("host", host == null ? "" : host);
        map.put("sourceType", sourceType);
        map.put("elapsedTime", elapsedTime);
        map.put("addressCount", addresses.size());
        return map;
    }
}
