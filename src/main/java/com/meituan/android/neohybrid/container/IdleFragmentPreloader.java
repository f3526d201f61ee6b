/*
 * Runs once when the main message queue goes idle and stores one preloaded normal-pool entry if
 * the pool is still empty.
 */
package com.meituan.android.neohybrid.container;

import android.os.MessageQueue;

import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.pool.NeoPoolManager;
import com.meituan.android.neohybrid.neo.pool.NormalPool;

public final class IdleFragmentPreloader implements MessageQueue.IdleHandler {

    @Override
    public final boolean queueIdle() {
        // The size is checked again because the pool may have filled between scheduling and idle
        // time.
        if (NormalPool.size() < 1){
            NormalPool.store(NeoPoolManager.PoolParams.create(NeoPoolManager.NeoPoolType.NORMAL,
                    new NeoConfig(), 0L));
        }
        // Returning false removes this handler from the queue after one run.
        return false;
    }
}
