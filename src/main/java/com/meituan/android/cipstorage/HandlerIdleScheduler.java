package com.meituan.android.cipstorage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

/** A worker thread for storage tasks; scheduled tasks wait until the main thread is idle. */
public final class HandlerIdleScheduler implements TaskExecutor, CIPSThreadExecutor, DefaultTaskExecutor {
    public final Handler handler;

    public HandlerIdleScheduler() {
        HandlerThread thread = new HandlerThread("cips-worker");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    @Override
    public final void post(Runnable task) {
        this.handler.post(task);
    }

    @Override
    public final void schedule(final Runnable task) {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                HandlerIdleScheduler.this.handler.post(task);
                return false;
            }
        });
    }

    @Override
    public final void execute(Runnable task) {
        this.handler.post(task);
    }

    @Override
    public final void cancel() {
        this.handler.removeCallbacks(IdleTaskManager.pendingTask);
    }

    @Override
    public final void postDelayed(long delayMillis) {
        this.handler.postDelayed(IdleTaskManager.pendingTask, delayMillis);
    }
}
