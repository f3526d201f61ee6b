/*
 * Runs tasks on a thread pool obtained from Jarvis. The pool is either a scheduled pool that
 * honours delays or a cached pool that starts tasks right away. Its threads come from a
 * NamedThreadFactory built from the given name and priority. The scheduled flag is fixed in the
 * constructor and tells schedule3 which kind of pool executor holds, so the cast there matches
 * what was built.
 */
package com.meituan.retail.android.common.scheduler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorScheduler implements Scheduler2 {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * True means executor is a ScheduledExecutorService, and schedule3 depends on that for its
     * cast.
     */
    public boolean scheduled;
    public ExecutorService executor;
    public ExecutorScheduler(String name, int priority, int poolSize, boolean scheduled) {
        super();
        if(PatchProxy.isSupport(new Object[]{name,new Integer(priority),new Integer(poolSize),new Byte(scheduled ? (byte)1 : (byte)0)}, this, changeQuickRedirect, 15336083)){
            PatchProxy.accessDispatch(new Object[]{name,new Integer(priority),new Integer(poolSize),new Byte(scheduled ? (byte)1 : (byte)0)}, this, changeQuickRedirect, 15336083);

        }else {
            String threadName = "retail-named";
            this.scheduled = scheduled;
            // A negative size becomes 0 (for example, -3 becomes 0), and any other value passes
            // through unchanged.
            poolSize = poolSize < 0 ? 0 : poolSize;
            NamedThreadFactory factory = new NamedThreadFactory( name,  priority);
            if (scheduled) {
                this.executor = Jarvis.newScheduledThreadPool(threadName, poolSize, factory);
            } else {
                // The cached pool is cast to ThreadPoolExecutor so that its core size and thread
                // factory can be replaced after creation. From then on, new threads are named by
                // the factory, not by Jarvis.
                ExecutorService cachedExecutor = Jarvis.newCachedThreadPool(threadName);
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) cachedExecutor;
                threadPoolExecutor.setCorePoolSize(poolSize);
                threadPoolExecutor.setThreadFactory(factory);
                this.executor = (ExecutorService) threadPoolExecutor;
            }
        }

    }
    @Override
    public Future<?> schedule3(Runnable task, long delayMillis) {
        if(PatchProxy.isSupport(new Object[]{task, new Long(delayMillis)}, this, changeQuickRedirect, 7565016)){
            return (Future) PatchProxy.accessDispatch(new Object[]{task, delayMillis}, this, changeQuickRedirect, 7565016);

        }else {
            if (this.scheduled) {
                ScheduledExecutorService scheduledExecutor = (ScheduledExecutorService) this.executor;
                TimeUnit unit = TimeUnit.MILLISECONDS;
                // The delay is in milliseconds. Cancelling the returned future before the delay
                // runs out stops the task from starting.
                Future scheduledFuture = scheduledExecutor.schedule(task, delayMillis, unit);
                return scheduledFuture;
            } else {
                // Without scheduling support the delay is ignored and the task runs as soon as possible.
                Future submittedFuture = this.executor.submit(task);
                return submittedFuture;
            }
        }

    }
   
}
