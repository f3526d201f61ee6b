/*
 * Periodic watchdog, run on Patrons' scheduler, that measures the process's virtual memory size as
 * a share of the 32-bit address space and, past the configured threshold, asks native code to
 * shrink the region by shrink_step MB. After a successful shrink it switches to strict mode,
 * checking at half the period for five runs, then returns to the normal period. It stops watching
 * when no further shrink would stay at or above lower_limit, when a shrink fails, or when the
 * current region is already below lower_limit. Every tuning value comes from the Patrons
 * callback's JSON, with a default.
 */
package com.meituan.miscmonitor.monitor;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.crashreporter.util.ProcessStats;
import com.meituan.metrics.JsonSource;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class MemoryCheckTask implements Runnable {
    private static final String LOG_TAG = "Metrics.Patron";

    @Override
    public final void run() {
        JsonSource jsonSourceCallback = Patrons.getInstance().callback;
        if (jsonSourceCallback == null) {
            Logger2.warn(LOG_TAG, "callback is null, return!");
            return;
        }
        JSONObject config = jsonSourceCallback.getJsonObject();
        if (config == null) {
            Logger2.warn(LOG_TAG, "callback config is null, return!");
            return;
        }
        // Strict mode is on while the count is nonzero; set to 1 after a resize, it reaches 6 on
        // the fifth later run, which resets it and restores the full period (30 s by default,
        // against 15 s in strict mode).
        AtomicInteger strictCount = Patrons.strictCheckCount;
        if (strictCount.get() != 0 && strictCount.addAndGet(1) > 5) {
            strictCount.set(0);
            Logger2.info(LOG_TAG, "exit strict mode after check 5 times");
            Patrons.getInstance().scheduleCheck(config.optInt("period_of_check", 30));
        }
        // Treated as bytes, as the logs divide by 1048576 to print MB.
        long vss = ProcessStats.getVmSize() * 1024L;
        // share of the 4 GB 32-bit address space in use
        float cur_period = ((float) vss) / 4.2949673E9f;
        int shrinkStep = config.optInt("shrink_step", 125);
        int lowerLimit = config.optInt("lower_limit", 384);
        // vssSize is in MB: with 500 left, a step of 125 and a limit of 384, 375 < 384, so
        // watching stops before any shrink.
        if (Patrons.vssSize - shrinkStep < lowerLimit) {
            Logger2.info(LOG_TAG, "vss has no space to resize, stop watching. current space = " + Patrons.vssSize);
            Patrons.stopWatching(Patrons.getInstance());
        } else if (cur_period > config.optDouble("period_of_shrink", 0.76d)) {
            Logger2.debug(LOG_TAG, "vss has over the period, current vss = " + (vss / 1048576) + " mb, period = " + cur_period);
            Patrons.vssSize -= shrinkStep;
            if (!Patrons.shrinkRegionSpace((int) Patrons.vssSize)) {
                Logger2.info(LOG_TAG, "vss resize failed, stop watching.");
                Patrons.stopWatching(Patrons.getInstance());
                return;
            }
            long vssAfter = ProcessStats.getVmSize() * 1024L;
            if (config.optBoolean("debuggable", true)) {
                StringBuilder message = new StringBuilder("resize success, step = ").append(shrinkStep).append("mb, current vss = ");
                Logger2.debug(LOG_TAG, message.append(vssAfter / 1048576).append("mb").toString());
            }
            Logger2.info(LOG_TAG, "enter strict mode after resize");
            Patrons.strictCheckCount.set(1);
            Patrons.getInstance().scheduleCheck(config.optInt("period_of_check", 30) / 2);
        } else if (Patrons.getCurrentRegionSpaceSize() / 1048576 < ((long) lowerLimit)) {
            Logger2.info(LOG_TAG, "current region space size < " + lowerLimit + ", now stop");
            Patrons.stopWatching(Patrons.getInstance());
        } else if (config.optBoolean("debuggable", true)) {
            StringBuilder sb = new StringBuilder("[");
            AtomicInteger counter = Patrons.strictCheckCount;
            StringBuilder okMessage = sb.append(counter.get()).append("] every thing is OK, vss = ");
            StringBuilder withPeriod = okMessage.append(vss / 1048576).append(" mb, current period = ").append(cur_period).append(", heap = ");
            Logger2.debug(LOG_TAG, withPeriod.append(Patrons.getCurrentRegionSpaceSize() / 1048576).append(" mb").toString());
        }
    }
}
