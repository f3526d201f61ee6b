package com.dianping.networklog;

/**
 * Skips when scheduledReport was cleared or the cached network state is known false. A null state
 * does not block it.
 */
public final class LoganDelayedTask implements Runnable {
  /** Set when the task holds another caller's action (the shrinker shared this class): run() runs it. */
  private final Runnable action;

  public LoganDelayedTask() {
    this(null);
  }

  public LoganDelayedTask(Runnable action) {
    this.action = action;
  }

  @Override
  public void run() {
    if (action != null) {
      action.run();
      return;
    }
    // 如果当前任务标记被清空了，说明在执行前已经被取消了
    if (LoganVipReporter.scheduledReport.get() == null) {
      return;
    }
    // 执行前再判断一次网络状态
    if (LoganVipReporter.cachedNetworkState != null && !LoganVipReporter.cachedNetworkState) {
      return;
    }
    boolean isWifi = LoganVipReporter.isNetworkConnected();
    LoganVipReporter.tryReport(isWifi);
  }
}
