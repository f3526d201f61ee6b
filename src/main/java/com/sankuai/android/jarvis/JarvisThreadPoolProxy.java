/*
 * Executor that keeps its own slot count and wait queue instead of running tasks on its
 * ThreadPoolExecutor base. It uses the base's maximum pool size only as the slot limit. execute,
 * deferred through the Jarvis handler on the main thread, leads to enqueueTask. That method either
 * takes a slot and sends the task, wrapped in a JarvisTaskRunnable, to JarvisManager's shared
 * executor, or parks it in mTaskQueue. TaskQueueDrainer.onTaskComplete frees a slot and pulls
 * waiting tasks into free slots. queueLock guards the check-and-queue decision and each poll.
 */
package com.sankuai.android.jarvis;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

class JarvisThreadPoolProxy extends ThreadPoolExecutor {
  public volatile long windowStartTime; // 当前统计窗口的起始时间
  /**
   * Once this reaches 1, enqueueTask stops counting submissions altogether.
   */
  public volatile int overloadCount;
  public final AtomicInteger windowSubmitCount = new AtomicInteger();
  public final String poolName;
  /**
   * Slots in use: raised when a task is sent to the shared executor, lowered by onTaskComplete.
   */
  public final AtomicInteger activeCount;
  /**
   * How many of the two backlog thresholds have been reported, 0 to 2; never lowered.
   */
  public final AtomicInteger warningLevel = new AtomicInteger();
  public final boolean parallel;
  /**
   * Only a PriorityBlockingQueue argument is kept; any other queue is replaced by an unbounded
   * LinkedBlockingQueue.
   */
  @Keep private BlockingQueue<Runnable> mTaskQueue;
  public final TaskQueueDrainer taskCallback;
  public final JarvisThreadPriority priority;
  public final Object queueLock = new Object();
  public volatile ScheduledFuture<?> scheduledFuture = null;
  public final AtomicLong finishedCount = new AtomicLong();

  public JarvisThreadPoolProxy(
      String name,
      int corePoolSize,
      int maximumPoolSize,
      long keepAliveTime,
      TimeUnit timeUnit,
      BlockingQueue<Runnable> workQueue,
      JarvisThreadPriority priority) {
    // The base only gets a SynchronousQueue because execute is overridden and tasks never reach
    // the base's own workers.
    super(
        corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, new SynchronousQueue<Runnable>());
    this.poolName = name;
    activeCount = new AtomicInteger(0);
    taskCallback = new TaskQueueDrainer();
    if (workQueue instanceof PriorityBlockingQueue) {
      this.mTaskQueue = workQueue;
    } else {
      this.mTaskQueue = new LinkedBlockingQueue<Runnable>();
    }
    this.priority = priority;
    // Only a pool named exactly parallel sends the extra queued-task notifications.
    this.parallel = TextUtils.equals("parallel", name);
  }

  /**
   * Example with a maximum of 4, 4 active and 3 waiting: the decrement leaves 3, one task is
   * polled and started, bringing it back to 4, and the loop stops.
   */
  public final class TaskQueueDrainer implements TaskCallback {
    public final void onTaskComplete() {
      activeCount.decrementAndGet();
      finishedCount.incrementAndGet();

      // 循环取任务直到达到最大线程数
      while (activeCount.get() < getMaximumPoolSize()) {
        Runnable next;

        // Polling under queueLock keeps it from interleaving with enqueueTask's check-then-offer;
        // the task is started after the lock is released.
        synchronized (queueLock) {
          next = (Runnable) JarvisThreadPoolProxy.getTaskQueue(JarvisThreadPoolProxy.this).poll();

          // 如果是并行池，且取到了任务，取消定时任务
          if (parallel && next != null && scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
          }
        }

        if (next == null) {
          break; // 队列空，退出循环
        }

        // 在锁外执行任务
        executeOnWorker(next);
      }

      // 并行池：队列中仍有任务时通知监控
      if (parallel && scheduledFuture == null && !mTaskQueue.isEmpty()) {
        synchronized (queueLock) {
          if (scheduledFuture == null) {
            JarvisMonitor.onParallelTaskQueued();
            scheduledFuture = null;
          }
        }
      }
    }
  }

  public final void enqueueTask(Runnable task) {
    // Tasks submitted after shutdown are dropped without rejection or exception.
    if (isShutdown()) {
      return;
    }

    // 每5秒统计一次任务量
    if (overloadCount < 1) {
      if (windowStartTime == 0) {
        windowStartTime = SystemClock.elapsedRealtime();
      }
      // The first submission after the 5000 ms window starts a new window and is not itself
      // counted. Example: 301 submissions in 5 s, then one at 6 s, set overloadCount to 1 and log
      // 301.
      if (SystemClock.elapsedRealtime() - windowStartTime <= 5000) {
        windowSubmitCount.incrementAndGet();
      } else {
        // 窗口过期，重置计数器
        if (windowSubmitCount.get() > 300) {
          overloadCount++;
          if (JarvisManager.getInstance().isEnabled()) {
            JarvisMonitor.logSubmitOverload(poolName, windowSubmitCount.get());
          }
          windowSubmitCount.get();
          JarvisMonitor.onSubmitOverload();
        }
        windowSubmitCount.set(0);
        windowStartTime = SystemClock.elapsedRealtime();
      }
    }

    // 根据当前线程池是否达到最大线程数以及队列是否为空来判断是否需要入队
    boolean needQueue = false;
    synchronized (queueLock) {
      // A non-empty queue forces queueing even with a free slot, so new tasks cannot overtake
      // waiting ones.
      if (activeCount.get() >= getMaximumPoolSize() || !mTaskQueue.isEmpty()) {
        mTaskQueue.offer(task);
        needQueue = true;
      } else {
        activeCount.incrementAndGet();
      }
    }

    // 如果任务进入等待队列，则添加警告阈值检查
    if (needQueue) {
      // 阈值检查：100 和 200 各只上报一次
      if (warningLevel.get() < 2) {
        // Sizes are read after the offer and outside the lock, so the logged size may already be
        // past the threshold.
        if (warningLevel.get() == 0 && mTaskQueue.size() >= 100) {
          warningLevel.incrementAndGet();
          if (JarvisManager.getInstance().isEnabled()) {
            JarvisMonitor.logQueueBacklog(poolName, mTaskQueue.size());
          }
          mTaskQueue.size();
          JarvisMonitor.onQueueBacklog();
        } else if (warningLevel.get() == 1 && mTaskQueue.size() >= 200) {
          warningLevel.incrementAndGet();
          if (JarvisManager.getInstance().isEnabled()) {
            JarvisMonitor.logQueueBacklog(poolName, mTaskQueue.size());
          }
          mTaskQueue.size();
          JarvisMonitor.onQueueBacklog();
        }
      }

      // 并行池：任务入等待队列时通知监控
      if (parallel && scheduledFuture == null) {
        synchronized (queueLock) {
          if (scheduledFuture == null) {
            JarvisMonitor.onParallelTaskQueued();
            scheduledFuture = null;
          }
        }
      }
    } else {
      // The slot is taken under queueLock above and released in onTaskComplete.
      JarvisManager.getInstance()
          .getExecutor()
          .execute(new JarvisTaskRunnable(task, poolName, taskCallback, priority));
    }
  }

  /**
   * Takes a slot without checking the maximum, so callers must already have room and have removed
   * the task from the queue.
   */
  public final void executeOnWorker(Runnable task) {
    activeCount.incrementAndGet();
    JarvisTaskRunnable jarvisTaskRunnable =
        new JarvisTaskRunnable(task, poolName, taskCallback, priority);
    JarvisManager.getInstance().getExecutor().execute(jarvisTaskRunnable);
  }

  @Override
  public final void execute(final Runnable snakeTask) {
    // On the main thread, when enabled and a handler exists, enqueueing is posted, so the slot or
    // queue decision happens when the post runs.
    if (JarvisManager.getInstance().shouldPostFromMainThread()
        && (Looper.myLooper() == Looper.getMainLooper())
        && Jarvis.getHandler() != null) {
      Jarvis.getHandler()
          .post(
              new Runnable() {
                @Override
                public final void run() {
                  enqueueTask(snakeTask);
                }
              });
    } else {
      enqueueTask(snakeTask);
    }
  }

  @Override
  public final List<Runnable> shutdownNow() {
    // Only tasks still waiting in mTaskQueue are returned; tasks already sent to the shared
    // executor are not in the list.
    super.shutdownNow();
    List<Runnable> waitQueue = new ArrayList<>();
    mTaskQueue.drainTo(waitQueue);
    return waitQueue;
  }

  @Override
  public final int getPoolSize() {
    // Both size queries return the slot count, not the base pool's thread count.
    return activeCount.get();
  }

  @Override
  public final int getActiveCount() {
    return activeCount.get();
  }

  @Override
  public final void shutdown() {
    super.shutdown();
  }

  /** One slot more, taken at once by a waiting task: what the watchdog does for a stalled pool. */
  public final void addWorker() {
    // The raised maximum stays, so later completions keep the extra slot filled too.
    setMaximumPoolSize(getMaximumPoolSize() + 1);
    Runnable next;
    synchronized (queueLock) {
      next = mTaskQueue.poll();
    }
    if (next != null) {
      executeOnWorker(next);
    }
  }

  public final void dump(StringBuilder sb) {
    sb.append("pool: ").append(poolName).append(", active: ").append(activeCount.get())
        .append(", max: ").append(getMaximumPoolSize()).append(", waiting: ").append(mTaskQueue.size()).append("\n");
  }

  public static BlockingQueue getTaskQueue(JarvisThreadPoolProxy proxy) {
    return proxy.mTaskQueue;
  }

  public interface TaskCallback {}
}
