/*
 * Resolves one host with a native DNS query and turns the JSON string it returns into a DnsResult.
 * At most one IPv4 and one IPv6 DNS server are passed to the query, picked from preferredIp if set
 * or else from the system's DNS servers. An empty host or a disabled probe config returns a fixed
 * error result at once.
 */
package com.sankuai.meituan.kernel.net.probe;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.probe.config.ProbeConfig;
import com.sankuai.meituan.kernel.net.probe.entity.DnsResult;
import com.sankuai.meituan.kernel.net.probe.utils.DnsUtils;
import com.sankuai.meituan.kernel.net.probe.utils.HostUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DNS 探测
 */
public class DnsProbe {

  public String host;
  public String preferredIp;
  public long timeoutMs;
  public Context context;

  public DnsProbe(String host, long timeoutMs, Context context) {
    this.host = host;
    this.preferredIp = "";//目前不开放自定义dnsServer
    // Zero or negative timeouts fall back to 3000 ms; for example, NetProbe passes 0 when settings
    // are missing.
    this.timeoutMs = timeoutMs <= 0 ? 3 * 1000 : timeoutMs;
    this.context = context;
  }

  /**
   * 执行解析一个域名的行为，返回解析结果
   */
  public final DnsResult resolve() {
    if (TextUtils.isEmpty(host)) {
      return DnsResult.ERROR_CANCELLED;
    }

    if (!ProbeConfig.isProbeEnabled()) {
      return DnsResult.ERROR_UNKNOWN;
    }

    final List<String> combinedServers = new ArrayList<>();
    String ipv4Server = "";
    String ipv6Server = "";

    // The constructor sets preferredIp to empty, so this branch runs only if the public field is
    // assigned afterwards.
    if (!TextUtils.isEmpty(preferredIp)) {
      combinedServers.add(preferredIp);
      switch (HostUtils.getHostType(preferredIp)) {
        case IPv4:
          ipv4Server = preferredIp;
          break;
        case IPv6:
          ipv6Server = preferredIp;
          break;
        default:
          break;
      }
    } else {
      List<String> dnsServers = DnsUtils.getSystemDnsServers(context);
      if (dnsServers.size() > 0) {
        combinedServers.addAll(dnsServers);
        for (String dnsServer : dnsServers) {
          // Keeps the first server of each family in list order; for example, [v6a, v4a, v4b]
          // gives ipv4Server v4a and ipv6Server v6a.
          if (ipv4Server.isEmpty() && HostUtils.getHostType(dnsServer) == HostUtils.HOST_TYPE.IPv4) {
            ipv4Server = dnsServer;
          }
          if (ipv6Server.isEmpty() && HostUtils.getHostType(dnsServer) == HostUtils.HOST_TYPE.IPv6) {
            ipv6Server = dnsServer;
          }
        }
      }
    }

    // A family with no server is passed as an empty string.
    String result = dnsQuery(host, ipv4Server, ipv6Server, timeoutMs);

    // Null or empty output from the native query becomes an error result for this host.
    if (TextUtils.isEmpty(result)) {
      return DnsResult.error(host);
    }
    DnsResult dnsResult = DnsResult.fromJson(result);
    // Every candidate server is stored on the result, not only the two passed to the query.
    dnsResult.setResolvedIps(combinedServers);
    return dnsResult;
  }

  private static native String dnsQuery(String host, String ipv4Server, String ipv6Server, long timeoutMs);
}
