package com.sankuai.android.jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A Jarvis pool that counts its finished tasks and shows its waiting ones, for the watchdog. */
class JarvisThreadPoolImpl extends JarvisThreadPoolProxy {
    JarvisThreadPoolImpl(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit,
            BlockingQueue<Runnable> workQueue, JarvisThreadPriority priority) {
        super(name, corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, workQueue, priority);
    }

    public long getFinishedTaskCount() {
        return finishedCount.get();
    }

    @Override
    public BlockingQueue<Runnable> getQueue() {
        return getTaskQueue(this);
    }
}
