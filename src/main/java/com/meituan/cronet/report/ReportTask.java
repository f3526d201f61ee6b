/*
 * A Runnable that dispatches on taskType. Type 0 reports a finished request's host and DNS IPs to
 * a lazily created DNS monitor. Types 1 and 2 pass a string to a screen's display method, and any
 * other value resets a controller with a scheduled executor. target and payload are cast to the
 * types that branch expects, so the caller must pair them with taskType or run throws
 * ClassCastException.
 */
package com.meituan.cronet.report;

import android.text.TextUtils;

import com.dianping.monitor.impl.DNSMonitorService;
import com.meituan.cronet.config.CronetConfigManager;
import com.meituan.metrics.SafeModeActivity;
import com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter;
import com.sankuai.meituan.kernel.net.controller.NetRequestController;

import java.net.URL;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.chromium.meituan.net.t;

/**
 * 按taskType分发执行的任务
 */
public final class ReportTask implements Runnable {
  public final int taskType;
  public final Object target;
  public final Object payload;

  public ReportTask(Object target, Object payload, int taskType) {
    this.taskType = taskType;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (taskType) {
      case 0: {
        // 上报DNS解析结果
        CronetRequestListener listener = (CronetRequestListener) target;
        t request = (t) payload;
        // A report is sent only with a non-empty host and at least one DNS IP.
        if (request != null) {
          t.b_2 metrics = request.getMetrics();
          if (metrics != null) {
            URL url = CronetRequestListener.toUrl(request);
            String host;
            if (url != null) {
              host = url.getHost();
            } else {
              host = null;
            }
            List<String> dnsIpList = metrics.getDnsIpList();
            if (!TextUtils.isEmpty(host) && dnsIpList != null && !dnsIpList.isEmpty()) {
              int dnsLookupType = metrics.getDnsLookupType();
              // Lookups of type 5 are not reported.
              if (dnsLookupType != 5) {
                // 1和3为HttpDNS，其余按本地DNS处理
                DNSMonitorService.DNSParseType type = dnsLookupType != 1 && dnsLookupType != 3
                    ? DNSMonitorService.DNSParseType.DNS_MONITOR_DNS_TYPE_LOCAL
                    : DNSMonitorService.DNSParseType.DNS_MONITOR_DNS_TYPE_HTTP_DNS;
                // The service waits until the config cache is loaded. It is then created once per
                // listener with double-checked locking, so concurrent tasks build at most one
                // instance.
                if (CronetConfigManager.configCache.get() != null) {
                  if (listener.dnsMonitorService == null) {
                    synchronized (listener) {
                      if (listener.dnsMonitorService == null) {
                        listener.dnsMonitorService = new DNSMonitorService(CronetConfigManager.getAppContext());
                      }
                    }
                  }
                  DNSMonitorService service;
                  // The field is read under the same lock that guards its creation.
                  synchronized (listener) {
                    service = listener.dnsMonitorService;
                  }
                  service.reportDnsResult(host, dnsIpList, type);
                }
              }
            }
          }
        }
        break;
      }
      case 1:
        SafeModeActivity.showStatus((SafeModeActivity) target, (String) payload);
        break;
      case 2:
        MobileOperatorLoginPresenter.showSecurityPhone((MobileOperatorLoginPresenter) target, (String) payload);
        break;
      // Every taskType other than 0, 1 and 2 ends up here.
      default:
        NetRequestController.resetPageAndShutdown((NetRequestController) target, (ScheduledExecutorService) payload);
        break;
    }
  }
}
