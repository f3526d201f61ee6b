/*
 * Thread pool that runs tasks itself or, when JarvisManager reports delegation enabled, hands them
 * to a pool built by Jarvis.newThreadPoolExecutor. Each constructor passes its settings to the
 * superclass and then to initDelegate, which stores the new pool in delegate. Then execute, the
 * size queries and shutdown go to delegate. Wrapper tasks call this pool's beforeExecute and
 * afterExecute, so the hooks still fire for work run on the delegate's threads.
 */
package com.sankuai.android.jarvis;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class JarvisDelegatingThreadPool extends ThreadPoolExecutor {

  /**
   * Null when delegation was off at construction; execute and the size and shutdown methods pick
   * between this pool and delegate by this null check.
   */
  public ThreadPoolExecutor delegate;

  public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
    return super.newTaskFor(runnable, value);
  }

  public void beforeExecute(Thread thread, Runnable runnable) {
    super.beforeExecute(thread, runnable);
  }

  public void afterExecute(Runnable runnable, Throwable throwable) {
    super.afterExecute(runnable, throwable);
  }

  public JarvisDelegatingThreadPool(
      int corePoolSize,
      int maximumPoolSize,
      BlockingQueue<Runnable> workQueue,
      ThreadFactory threadFactory) {
    // Zero keep-alive and an aborting rejection policy; the glide-fifo delegate gets the same
    // sizes, queue and factory, no handler and low priority.
    super(
        corePoolSize,
        maximumPoolSize,
        0L,
        TimeUnit.MILLISECONDS,
        workQueue,
        threadFactory,
        new ThreadPoolExecutor.AbortPolicy());
    initDelegate(
        "glide-fifo",
        corePoolSize,
        maximumPoolSize,
        0L,
        workQueue,
        threadFactory,
        null,
        JarvisThreadPriority.PRIORITY_LOW);
  }

  public JarvisDelegatingThreadPool(BlockingQueue<Runnable> workQueue, RejectedExecutionHandler rejectedExecutionHandler) {
    // Fixed 8 core and 100 maximum threads with one second keep-alive; the
    // DownloadManager-download delegate gets these numbers and the handler, but no factory or
    // priority.
    super(
        8,
        100,
        1000L,
        TimeUnit.MILLISECONDS,
        workQueue,
        rejectedExecutionHandler);

    initDelegate(
        "DownloadManager-download",
        8,
        100,
        1000L,
        workQueue,
        null,
        rejectedExecutionHandler,
        null);
  }

  // 启用代理时本池缩为单线程，任务交给 Jarvis 创建的线程池执行
  public final void initDelegate(
      String name,
      int corePoolSize,
      int maxPoolSize,
      long keepAliveTime,
      BlockingQueue<Runnable> workQueue,
      ThreadFactory threadFactory,
      RejectedExecutionHandler rejectedExecutionHandler,
      JarvisThreadPriority priority) {
    TimeUnit unit = TimeUnit.MILLISECONDS;
    if (JarvisManager.getInstance().isDelegateEnabled()) {
      // With delegation on, the one thread left here times out after 100 ms idle, since routed
      // work runs in delegate.
      setCorePoolSize(1);
      setMaximumPoolSize(1);
      setKeepAliveTime(100L, unit);
      allowCoreThreadTimeOut(true);
      delegate =
          Jarvis.newThreadPoolExecutor(
              name,
              corePoolSize,
              maxPoolSize,
              keepAliveTime,
              unit,
              workQueue,
              threadFactory,
              rejectedExecutionHandler,
              priority);
    }
  }

  public final void execute(Runnable command) {
    if (delegate == null) {
      super.execute(command);
    } else {
      // A Comparable command is wrapped in a wrapper that is itself Comparable, so a priority
      // queue in delegate can still order it by the original compareTo.
      if (command instanceof Comparable) {
        delegate.execute(new PrioritizedTask((Comparable) command));
      } else {
        delegate.execute(new ObservedRunnable(command));
      }
    }
  }

  public final int getPoolSize() {
    // Reports the delegate when present, because this pool's own thread does none of the routed
    // work.
    return delegate != null ? delegate.getPoolSize() : super.getPoolSize();
  }

  public final int getActiveCount() {
    return delegate != null ? delegate.getActiveCount() : super.getActiveCount();
  }

  public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
    return super.newTaskFor(callable);
  }

  public final void shutdown() {
    if (delegate != null) {
      delegate.shutdown();
    }

    super.shutdown();
  }

  public final List<Runnable> shutdownNow() {
    return delegate != null ? delegate.shutdownNow() : super.shutdownNow();
  }

  /**
   * Runs the wrapped task on whatever thread the delegate uses, calling this outer pool's hooks
   * before and after it, as ThreadPoolExecutor does for its own workers.
   */
  public class ObservedRunnable implements Runnable {
    public final Runnable wrappedTask;

    public final void run() {
      JarvisDelegatingThreadPool.this.beforeExecute(Thread.currentThread(), wrappedTask);
      Throwable thrown = null;
      try {
        wrappedTask.run();
      } catch (RuntimeException throwable) {
        thrown = throwable;
        throw throwable;
      } catch (Error error) {
        thrown = error;
        throw error;
      } catch (Throwable throwable) {
        thrown = throwable;
        throw new Error(throwable);
      } finally {
        JarvisDelegatingThreadPool.this.afterExecute(wrappedTask, thrown);
      }
    }

    public ObservedRunnable(Runnable wrappedTask) {
      this.wrappedTask = wrappedTask;
    }
  }

  /**
   * Orders exactly as the wrapped tasks do: wrappers of A and B compare as A.compareTo(B).
   * Comparing with anything but a PrioritizedTask throws ClassCastException.
   */
  public final class PrioritizedTask<T extends Comparable & Runnable> extends ObservedRunnable
      implements Comparable {
    public final T comparableTask;

    public PrioritizedTask(T task) {
      super(task);
      this.comparableTask = task;
    }

    public final int compareTo(Object other) {
      return this.comparableTask.compareTo(((PrioritizedTask) other).comparableTask);
    }
  }
}
