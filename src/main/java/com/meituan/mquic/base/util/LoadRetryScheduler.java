/*
 * Holds the state shared by the mquic loading path. registerInitListener attaches a
 * LibInitListener to the dynamic loader, and scheduleRetry queues LoadFailRetryTask runs on one
 * named scheduled executor. The retry counter is static and never reset here, so every retry chain
 * in the process adds to the same count.
 */
package com.meituan.mquic.base.util;

import com.meituan.android.loader.DynLoader;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.abtestv2.LogUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoadRetryScheduler {

    public interface RetryCallback { // 加载结果回调
        void onSuccess(int status);

        void onFailure(int status);
    }

    public static final ScheduledExecutorService retryScheduler = Jarvis.newSingleThreadScheduledExecutor("MquicFailLoadRetry");

    public static final AtomicInteger retryCount = new AtomicInteger(0);

    // 重试加载 native
    public static void scheduleRetry(String libName, RetryCallback callback, int retryBase) {
        // Incremented before the task is queued, so the task reads its own attempt number.
        retryCount.incrementAndGet();
        // Each retry starts 5000 ms after it is scheduled.
        retryScheduler.schedule(new LoadFailRetryTask(libName, callback, retryBase), 5000, TimeUnit.MILLISECONDS);
    }

    public static synchronized void registerInitListener(RetryCallback callback) {
        LogUtil.log("DynLoader", "registerInitListener start");
        DynLoader.registerInitListener("mquic", new LibInitListener(callback));
    }

}
