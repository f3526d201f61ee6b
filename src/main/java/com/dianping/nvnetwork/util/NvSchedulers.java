/*
 * Shared Rx scheduler running on an executor from Jarvis with the "nv_scheduler_" thread prefix,
 * built with arguments 0, 20, 30 seconds and a SynchronousQueue.
 */
package com.dianping.nvnetwork.util;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class NvSchedulers {
    public static final Scheduler scheduler = Schedulers.from(Jarvis.newThreadPoolExecutor("nv_scheduler_", 0, 20, 30L,
            TimeUnit.SECONDS, new SynchronousQueue()));
}
