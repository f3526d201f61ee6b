/*
 * Performs one delayed attempt to load a native library and reports it through the callback,
 * queuing the next attempt on failure while the shared counter allows.
 */
package com.meituan.mquic.base.util;

import com.meituan.android.loader.DynLoader;
import com.sankuai.meituan.abtestv2.LogUtil;

import java.util.TimerTask;

/**
 * Reports through the callback. The reported code is retryBase plus the shared retry count, e.g.
 * base 10 on the first retry gives 11.
 */
public final class LoadFailRetryTask extends TimerTask {
    public final String libName;
    public final LoadRetryScheduler.RetryCallback callback;
    public final int retryBase;

    public LoadFailRetryTask(String libName, LoadRetryScheduler.RetryCallback callback, int retryBase) {
        this.libName = libName;
        this.callback = callback;
        this.retryBase = retryBase;
    }

    @Override
    public void run() {
        if (DynLoader.load(libName)) {
            LogUtil.log("DynLoader", "加载 lib" + libName + ".so SUCCESS from loadFailRetry, soLoadTimes: " + LoadRetryScheduler.retryCount.get());
            callback.onSuccess(retryBase + LoadRetryScheduler.retryCount.get());
        } else {
            // Starting from zero with a single chain, the first schedule makes the counter 1. Runs
            // that see 1, 2 and 3 fail, report 11, 12 and 13 with base 10, and reschedule. The run
            // that sees 4 stops without reporting, so at most four retries happen.
            if (LoadRetryScheduler.retryCount.get() <= 3) {
                LogUtil.log("DynLoader", "加载 lib" + libName + ".so failed from loadFailRetry, soLoadTimes: " + LoadRetryScheduler.retryCount.get());
                callback.onFailure(retryBase + LoadRetryScheduler.retryCount.get());
                LoadRetryScheduler.scheduleRetry(libName, callback, retryBase);
            }
        }
    }
}
