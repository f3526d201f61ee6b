/*
 * Runnable that calls its owner's compute; unless owner.direct is set, it stores the value in
 * owner.result and then notifies the thread waiting on owner.lock.
 */
package com.meituan.msc.common.utils;

public final class ComputeTask implements Runnable {
    public final BlockingResultTask owner;
    public ComputeTask(BlockingResultTask computeTask) {
        owner = computeTask;
    }

    @Override
    public void run() {
        if (owner.direct) {
            owner.compute();
        } else {
            owner.result = owner.compute();
            synchronized (owner.lock) {
                owner.lock.notify();
            }
        }
    }
}
