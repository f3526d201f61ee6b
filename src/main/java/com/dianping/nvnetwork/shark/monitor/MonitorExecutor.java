/*
 * Provides one shared single-thread scheduled executor at low priority for the monitor's
 * background work, and also wraps a FingerprintConfig2 as a ValueSupplier. Both roles use the same
 * executor field, so execute and schedule only work on the getInstance object, and get only works
 * on objects made by create.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.JarvisThreadPriority;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class MonitorExecutor implements com.meituan.android.common.fingerprint.utils.ValueSupplier {
    public static volatile MonitorExecutor instance;
    /**
     * Holds a ScheduledExecutorService when built by the no-argument constructor, or a
     * FingerprintConfig2 when built by create. Each method casts it to the type it needs.
     */
    public Object executor;

    public static MonitorExecutor getInstance() {
        if (instance == null) {
            synchronized (MonitorExecutor.class) {
                if (instance == null) {
                    instance = new MonitorExecutor();
                }
            }
        }
        return instance;
    }

    public MonitorExecutor() {
        this.executor = Jarvis.newSingleThreadScheduledExecutor("dianping_nvnetwork_shark_net_quality_monitor", JarvisThreadPriority.PRIORITY_LOW);
    }

    public final void execute(Runnable cmd) {
        ((ScheduledExecutorService)this.executor).execute(cmd);
    }

    public final ScheduledFuture schedule(Runnable command, long delay) {
        // The delay is in milliseconds, so 3000 runs the command about three seconds later.
        return ((ScheduledExecutorService)this.executor).schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public final Object get() {
        return FingerprintConfig2.getValue((FingerprintConfig2) this.executor);
    }

    public static ValueSupplier create(FingerprintConfig2 config) {
        return new MonitorExecutor(config);
    }

    public MonitorExecutor(FingerprintConfig2 config) {
        this.executor = config;
    }

}
