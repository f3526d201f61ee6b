/*
 * Reports each DNS event through a DnsReportTask of kind 0 that holds this reporter and the event,
 * passing it to HttpDnsUtils.executeTask.
 */
package com.meituan.android.httpdns;

import com.dianping.monitor.impl.DNSMonitorService;

public final class DnsEventReporter implements IDnsListener {
    public static volatile DNSMonitorService monitorService;

    @Override
    public final void onDnsEvent(DnsEvent dnsEvent) {
        HttpDnsUtils.executeTask(new DnsReportTask(this, dnsEvent, 0x0));
    }
}
