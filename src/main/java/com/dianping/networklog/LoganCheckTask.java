/*
 * Decides whether a VIP report goes ahead. It needs either the one-shot reportAllowed flag or a
 * cached network state of true, plus a live connection. When isNetworkConnected() holds, it
 * schedules a LoganDelayedTask after vipReportWifiDelay seconds; otherwise it reports at once.
 */
package com.dianping.networklog;

import com.sankuai.common.utils.NetworkUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class LoganCheckTask implements Runnable {
  @Override
  public final void run() {
    boolean hasRun;
    if (LoganVipReporter.reportAllowed) {
      // Cleared first, so the allowance is used up even if the connection check below returns
      // early.
      LoganVipReporter.reportAllowed = false;
      hasRun = true;
    } else {
      Boolean cachedState = LoganVipReporter.cachedNetworkState;
      // A null cached state counts as not connected.
      if (cachedState == null || !cachedState) {
        hasRun = false;
      } else {
        hasRun = true;
      }
    }
    if (!hasRun) return;
    // 如果最终要执行，在执行前需要检查一下网络是否已经断开
    if (!NetworkUtils.isConnected(Logan.getContext())) {
      return;
    }
    if (LoganVipReporter.isNetworkConnected()) {
      LoganVipReporter.cancelScheduled();
      // 需要延迟上报
      ScheduledFuture<?> scheduledFuture = LoganVipReporter.executor.schedule(
          new LoganDelayedTask(), LoganConfig2.vipReportWifiDelay, TimeUnit.SECONDS
      );
      // 修改当前任务标记
      LoganVipReporter.scheduledReport.set(scheduledFuture);
    } else {
      LoganVipReporter.tryReport(false);
    }
  }
}
