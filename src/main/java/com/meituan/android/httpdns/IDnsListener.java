package com.meituan.android.httpdns;

/**
 * Told of each host resolution (ServiceLoader key "DnsListener").
 */
public interface IDnsListener {
    /** The log tags DNS events are written under. */
    String[] LOG_TAGS = {"httpdns"};

    void onDnsEvent(DnsEvent event);
}
