/*
 * Holds runnables posted from any thread in a lock-free queue and runs them in order on whichever
 * thread calls runPending.
 */
package com.meituan.android.common.horn2;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskQueue {

  public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

  @AnyThread
  public final void post(@NonNull Runnable task) {
    queue.offer(task);
  }

  @AnyThread
  public final void runPending() {
    Runnable task;
    // Tasks posted during the drain also run; if a task throws, the rest stay queued.
    while ((task = queue.poll()) != null) {
      task.run();
    }
  }
}
