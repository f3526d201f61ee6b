package com.dianping.nvnetwork;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Facts the fork service learns about one request while choosing its route, by request id.
 */
public final class RequestStatistics {
    private static final ConcurrentHashMap<String, RequestStatistics> STATS = new ConcurrentHashMap<>();

    /** Whether UDP (needed for QUIC) was usable when the route was chosen. */
    public volatile boolean udpAvailable;

    public static RequestStatistics get(String reqId) {
        RequestStatistics stats = STATS.get(reqId);
        if (stats == null) {
            RequestStatistics created = new RequestStatistics();
            stats = STATS.putIfAbsent(reqId, created);
            if (stats == null) {
                stats = created;
            }
        }
        return stats;
    }

    public static RequestStatistics remove(String reqId) {
        return STATS.remove(reqId);
    }
}
