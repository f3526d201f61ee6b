/*
 * When run, stores in config the milliseconds elapsed since startTime as a string; e.g. started at
 * 1000 and run at 4500 stores "3500".
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;

public final class UpdateMissTimeRunnable implements Runnable {

    public final long startTime;

    public UpdateMissTimeRunnable(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        MTWebViewConfigManager.setCheckUpdateMissTime(String.valueOf(System.currentTimeMillis() - startTime));
    }
}
