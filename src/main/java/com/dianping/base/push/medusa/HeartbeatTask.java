/*
 * Body of each scheduled heartbeat. On every run it reads the scheduler's current listener and, if
 * one is set, sends one heartbeat through it.
 */
package com.dianping.base.push.medusa;

public final class HeartbeatTask implements Runnable {
  public final long intervalMillis;
  public final HeartbeatScheduler scheduler;

  public HeartbeatTask(HeartbeatScheduler scheduler) {
    this.scheduler = scheduler;
    this.intervalMillis = 180000L;
  }

  @Override
  public final void run() {
    HeartbeatScheduler.Listener listener = scheduler.listener;
    if (listener != null) {
      ((MedusaClient) listener).sendHeartbeat();
    }
  }
}
