/*
 * Handles finished requests in a fixed order. It first completes any pending metrics through
 * CronetReporter.flushMetrics, then updates thread state on the CronetManager singleton. Last, it
 * queues a type-0 ReportTask on the static executor so the DNS report runs off the callback
 * thread. toUrl is shared with the reporter classes.
 */
package com.meituan.cronet.report;

import android.text.TextUtils;

import com.dianping.monitor.impl.DNSMonitorService;
import com.meituan.cronet.CronetManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;

import org.chromium.meituan.net.t;

public final class CronetRequestListener extends t.a_2 {

  public DNSMonitorService dnsMonitorService;
  public static volatile Executor executor;

  public CronetRequestListener(Executor executor) {
    // The superclass gets a direct-run executor, so callbacks run on the calling thread. The given
    // executor is stored in a static field, so the most recently built listener's executor serves
    // every instance.
    super(Runnable::run);
    CronetRequestListener.executor = executor;
  }

  // 解析请求URL
  public static URL toUrl(t requestInfo) {
    if (requestInfo == null) {
      return null;
    }
    String url = requestInfo.getUrl();
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    URL resultUrl = null;
    try {
      resultUrl = new URL(url);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    return resultUrl;
  }

  @Override
  public final void onRequestFinished(t request) {
    if (request == null) {
      return;
    }
    CronetManager cronetManager = CronetManager.getInstance();
    CronetReporter.flushMetrics(request);
    cronetManager.setThreadState(request);

    // Without an executor, no DNS report is queued.
    if (executor != null) {
      executor.execute(new ReportTask(this, request, 0));
    }

  }
}
