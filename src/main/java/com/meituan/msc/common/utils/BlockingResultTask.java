/*
 * Runs compute() on another thread while the caller blocks, then hands back the value left in the
 * shared result field; ComputeTask, built around this object, does the work and wakes the waiter
 * through lock.
 */
package com.meituan.msc.common.utils;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

public abstract class BlockingResultTask<R> {

    public Object lock = new Object();
    public boolean direct = false;
    public ComputeTask task = new ComputeTask(this);
    public R result = null;

    public final R runOnHandler(Handler handler) {
        // Already on the handler's thread, it computes inline, because waiting here would block
        // the one thread that could run the posted task.
        if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
            return compute();
        }
        try {
            // The lock is held across post and wait, so ComputeTask cannot reach notify until this
            // thread has released the lock inside wait; if post fails, nothing waits and the
            // current result, initially null, is returned.
            synchronized (lock) {
                if (handler.post(task)) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored and whatever result holds at that moment is returned,
            // possibly null.
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public final R runOnExecutor(ExecutorService executor) {
        try {
            synchronized (lock) {
                executor.submit(task);
                lock.wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public abstract R compute();

}
