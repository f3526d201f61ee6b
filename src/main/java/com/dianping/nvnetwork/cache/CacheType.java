package com.dianping.nvnetwork.cache;

/**
 * How a request may be answered from the response cache: not at all, normally (by the server's
 * headers), for an hour, for a day, as a fallback when the network fails (critical), by the
 * service's own rule, or forced: always from the network, storing a success and dropping the stored
 * copy when the request fails.
 */
public enum CacheType {
    DISABLED, NORMAL, HOURLY, DAILY, CRITICAL, SERVICE, FORCE
}
