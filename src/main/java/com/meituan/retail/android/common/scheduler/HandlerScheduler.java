/*
 * Runs tasks on the thread of a given Looper by posting them to a Handler after a delay. Each task
 * is wrapped in a HandlerFuture, which is both the posted Runnable and the Future returned to the
 * caller, so cancelling it also withdraws the pending post. The FutureTask is built with a null
 * value, so get() yields null once the task has run.
 */
package com.meituan.retail.android.common.scheduler;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class HandlerScheduler implements Scheduler2{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Bound to the Looper passed to the constructor. Every task scheduled here runs on that
     * Looper's thread, one at a time, in post order for equal times.
     */
    public Handler handler;
    public static final class HandlerFuture<V> extends FutureTask<V> {
        public Handler handler;
        public static ChangeQuickRedirect changeQuickRedirect;

        public HandlerFuture(@NonNull Runnable runnable, Handler handler) {
            super(runnable, null);
            if(PatchProxy.isSupport(new Object[]{runnable,null,handler}, this, changeQuickRedirect, 11653862)){
                PatchProxy.accessDispatch(new Object[]{runnable,null,handler}, this, changeQuickRedirect, 11653862);

            }else {
                this.handler = handler;
            }

        }

        // Also drops the pending post from the handler's queue.
        @Override
        public final boolean cancel(boolean mayInterruptIfRunning) {
            if(PatchProxy.isSupport(new Object[]{new Byte(mayInterruptIfRunning ? (byte)1 : (byte)0)}, this, changeQuickRedirect, 13476290)){
                return (Boolean) PatchProxy.accessDispatch(new Object[]{mayInterruptIfRunning ? (byte)1 : (byte)0}, this, changeQuickRedirect, 13476290);

            }else {
                // Removing the post first means a task that has not started never runs.
                // super.cancel then marks the future cancelled, so get() throws
                // CancellationException. If the task has already started, removeCallbacks finds
                // nothing and super.cancel alone decides the outcome.
                this.handler.removeCallbacks((Runnable) this);
                return super.cancel(mayInterruptIfRunning);
            }

        }
    }

    public HandlerScheduler(Looper looper) {
        super();
        if(PatchProxy.isSupport(new Object[]{looper}, this, changeQuickRedirect, 4718621)){
            PatchProxy.accessDispatch(new Object[]{looper}, this, changeQuickRedirect, 4718621);

        }else {
            this.handler = new Handler(looper);
        }
    }

    @Override
    public final Future<?> schedule3(Runnable task, long delayMillis) {
        if(PatchProxy.isSupport(new Object[]{task, new Long(delayMillis)}, this, changeQuickRedirect, 3787886)){
            return (Future) PatchProxy.accessDispatch(new Object[]{task, delayMillis}, this, changeQuickRedirect, 3787886);

        }else{
            HandlerFuture future = new HandlerFuture(task, this.handler);
            // Handler treats a negative delay as 0. The delay is measured on the uptime clock, so
            // time the device spends in deep sleep does not count toward it.
            this.handler.postDelayed((Runnable) future, delayMillis);
            return (Future) future;
        }

    }
   
}
