/*
 * Hands each DNS event to HttpDnsUtils.executeTask as a DnsReportTask, built with this listener,
 * the event and 0, so reporting happens off the caller's thread.
 */
package com.meituan.android.httpdns.business;

import com.dianping.monitor.impl.DNSMonitorService;
import com.meituan.android.httpdns.DnsEvent;
import com.meituan.android.httpdns.DnsReportTask;
import com.meituan.android.httpdns.IDnsListener;
import com.meituan.android.httpdns.HttpDnsUtils;

public class DefaultDnsListener implements IDnsListener {
    public static String tag;
    public static volatile DNSMonitorService monitorService;

    @Override
    public final void onDnsEvent(DnsEvent event) {
        HttpDnsUtils.executeTask(new DnsReportTask(this, event, 0));
    }
}
