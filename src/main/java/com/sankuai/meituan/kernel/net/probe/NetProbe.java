/*
 * Entry point for network probing. The constructor initialises ProbeConfig and registers a
 * ProbeTrigger with NetLogReporter, so request logs can start probes. resolveDns and pingHost
 * build a fresh DnsProbe or PingProbe from the current settings on each call. Each NetProbe
 * constructed registers one more trigger.
 */
package com.sankuai.meituan.kernel.net.probe;

import android.content.Context;

import com.meituan.metrics.traffic.report.NetLogReporter;
import com.sankuai.meituan.kernel.net.probe.config.ProbeConfig;
import com.sankuai.meituan.kernel.net.probe.entity.DnsResult;
import com.sankuai.meituan.kernel.net.probe.entity.PingResult;

public final class NetProbe {

  public Context context;

  public NetProbe(Context context, ProbeLogger logger) {
    this.context = context;

    ProbeConfig.init(context, logger);

    NetLogReporter.addExtraListener(new ProbeTrigger(this, logger));
  }

  public final DnsResult resolveDns(String host) {
    if (!ProbeConfig.isProbeEnabled()) {
      return DnsResult.ERROR_UNKNOWN;
    }

    ProbeConfig.ProbeSettings settings = ProbeConfig.getSettings();
    // Missing settings pass 0, which the probe constructors replace with their own defaults.
    long timeoutMs = settings != null ? settings.dnsProbeTimeout : 0;
    DnsProbe dnsProbe = new DnsProbe(host, timeoutMs, context);
    return dnsProbe.resolve();
  }

  public final PingResult pingHost(String host) {
    if (!ProbeConfig.isProbeEnabled()) {
      return PingResult.ERROR_UNKNOWN;
    }

    ProbeConfig.ProbeSettings settings = ProbeConfig.getSettings();
    long count = settings != null ? settings.pingProbeTimes : 0;
    long timeoutMs = settings != null ? settings.pingProbeTimeout : 0;
    PingProbe pingProbe = new PingProbe(host, count, timeoutMs);
    return pingProbe.measure();
  }
}
