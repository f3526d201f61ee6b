/*
 * Runs heartbeats on a one-thread scheduled pool. start() replaces any running pool and schedules
 * a HeartbeatTask at once and then every 180000 ms (three minutes). stop() shuts the pool down.
 */
package com.dianping.base.push.medusa;

import androidx.annotation.Nullable;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class HeartbeatScheduler {

  public interface Listener {
  }

  /**
   * Volatile, so a pool set or cleared by start() or stop() on one thread is seen by the others.
   */
  public volatile ScheduledExecutorService executor;
  public Listener listener;

  public HeartbeatScheduler(@Nullable Listener listener) {
    this.listener = listener;
  }
  
  public final void start() {
    // The old pool is shut down first, so calling start() twice never leaves two heartbeat loops
    // running.
    if (executor != null) {
      executor.shutdown();
    }
    executor = Jarvis.newScheduledThreadPool("dppush-medusa", 1);
    executor.scheduleAtFixedRate(new HeartbeatTask(this), 0L, 180000L, TimeUnit.MILLISECONDS);
  }

  public final void stop() {
    if (executor != null) {
      executor.shutdown();
      executor = null;
    }
  }

}
