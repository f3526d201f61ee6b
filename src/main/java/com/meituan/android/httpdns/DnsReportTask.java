/*
 * Runs one deferred reporting step, picked by kind. For kind 0 it reports a single DNS event: when
 * the config allows, it hands the resolved addresses to a DNS monitor service shared through
 * DnsEventReporter, then sends the lookup time as a metric tagged with device details and the
 * event's own fields. Any other kind applies a cookie scene to a user center instead.
 */
package com.meituan.android.httpdns;

import android.content.Context;

import com.dianping.monitor.impl.DNSMonitorService;
import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.monitor.metric.SampleRateCache;
import com.dianping.networklog.Logan;
import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.passport.UserCenter;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class DnsReportTask implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

    public DnsReportTask(final Object firstArg, final Object secondArg, final int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    // kind 0 reports a DNS event to the monitors; any other kind applies a cookie scene
    @Override
    public final void run() {
        if (kind != 0) {
            UserCenter.setCookieForScene((UserCenter) firstArg, (UserCenter.setCookieSceneType) secondArg);
            return;
        }
        final DnsEvent event = (DnsEvent) secondArg;
        final int ipType = DnsConfig.getInstance().getIpType();
        final Context appContext = HttpDnsBootstrap.getAppContext();
        // Without an application context the metric monitor cannot be built, so the whole report
        // is dropped.
        if (appContext == null) {
            return;
        }
        final DnsConfig.Config2 config = DnsConfig.getInstance().getConfig();
        // Addresses are reported only when the config enables it and the event has an address
        // list; the timing metric below is sent in either case.
        if (config != null && config.shouldReportJailInfo && event != null && event.addresses != null) {
            final ArrayList<InetAddress> list = new ArrayList<>(event.addresses);
            final ArrayList<String> hostAddresses = new ArrayList<>(list.size());
            final Iterator<InetAddress> iterator = list.iterator();
            while (iterator.hasNext()) {
                // Each address is turned into its text form, such as dotted decimal for IPv4.
                hostAddresses.add(iterator.next().getHostAddress());
            }
            final int h = event.sourceType;
            DNSMonitorService.DNSParseType dnsParseType;
            // Source types 1 and 2 are reported as HTTP DNS results; any other value, 0 included,
            // is reported as local resolution.
            if (h == 2 || h == 1) {
                dnsParseType = DNSMonitorService.DNSParseType.DNS_MONITOR_DNS_TYPE_HTTP_DNS;
            } else {
                dnsParseType = DNSMonitorService.DNSParseType.DNS_MONITOR_DNS_TYPE_LOCAL;
            }
            // Double-checked lazy creation under the class lock builds the service once, using the
            // IP type read during the first report; later reports reuse it even if the configured
            // IP type changes.
            if (DnsEventReporter.monitorService == null) {
                synchronized (DnsEventReporter.class) {
                    if (DnsEventReporter.monitorService == null) {
                        DnsEventReporter.monitorService = new DNSMonitorService(ipType);
                    }
                }
            }
            DnsEventReporter.monitorService.reportDnsResult(event.host, hostAddresses, dnsParseType);
        }
        final MetricMonitor metricMonitor = new MetricMonitor(ipType, appContext);
        // The elapsed time is the single value of the "dns.httpdns" metric; the sample rate is
        // only recorded as a tag and is not applied here.
        final float n = (float) event.elapsedTime;
        final int sampleRate = SampleRateCache.getInstance().getSampleRate("dns.httpdns");
        metricMonitor.addValues("dns.httpdns", Collections.singletonList(n));
        metricMonitor.addTag("uuid", DnsConfig.getInstance().getUuid());
        metricMonitor.addTag("osVersion", AppUtil.getOSVersion(appContext));
        metricMonitor.addTag("osBrand", AppUtil.getBrand(appContext));
        metricMonitor.addTag("osModel", AppUtil.getDeviceModel(appContext));
        metricMonitor.addTag("sampleRate", "" + sampleRate);
        metricMonitor.addTag("buildType", "release");
        metricMonitor.addTag("cityId", HttpDnsBootstrap.getCityId());
        // The event's fields are logged, then added as tags after the fixed ones, so an event key
        // with the same name as a fixed tag is added again with the event's value.
        final Map<String, Object> tags = event.toMap();
        Logan.w(tags.toString(), 2, IDnsListener.LOG_TAGS);
        for (final String key : tags.keySet()) {
            metricMonitor.addTag(key, tags.get(key).toString());
        }
        metricMonitor.send();
    }
}
