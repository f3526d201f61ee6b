/*
 * Process-wide singleton that owns the memory watchdog: it schedules MemoryCheckTask at a fixed
 * rate on its own single-thread executor while the app is in the foreground, cancels it in the
 * background, and keeps the shared MB budget, strict-mode counter and current future in static
 * fields that the task reads and changes. callback must be set before any scheduling or lifecycle
 * call, since each reads its JSON directly.
 */
package com.meituan.miscmonitor.monitor;

import com.meituan.android.common.metricx.helpers.AppStateHelper;
import com.meituan.metrics.JsonSource;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class Patrons implements AppStateHelper.BackgroundListener, AppStateHelper.ForegroundListener {
    public static volatile Patrons instance;
    public static long vssSize;

    public boolean enabled = true;
    public static ScheduledFuture<?> checkFuture;
    public ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("metricx-patrons");
    public MemoryCheckTask checkTask = new MemoryCheckTask();
    public JsonSource callback;
    public static final AtomicInteger strictCheckCount = new AtomicInteger(0);

    public static Patrons getInstance() {
        if (instance == null) {
            synchronized (Patrons.class) {
                if (instance == null) {
                    instance = new Patrons();
                }
            }
        }
        return instance;
    }

    private static native boolean nativeInit(boolean enable);

    public static native boolean shrinkRegionSpace(int mb);
    public static native long getCurrentRegionSpaceSize();

    /**
     * Clears enabled before shutting the executor down, so later scheduleCheck calls return at the
     * guard instead of reaching a terminated executor.
     */
    public static void stopWatching(final Patrons patrons) {
        patrons.onBackground();
        patrons.enabled = false;
        patrons.executor.shutdown();
    }

    /**
     * Nothing is scheduled unless the config's auto flag is true; any earlier future is cancelled
     * first so only one periodic check exists, and the first run comes after one full period.
     */
    public final void scheduleCheck(int seconds) {
        final JSONObject config = callback.getJsonObject();
        if (!enabled || !config.optBoolean("auto", false)) {
            return;
        }
        if (checkFuture != null) {
            checkFuture.cancel(true);
            checkFuture = null;
        }
        checkFuture = executor.scheduleAtFixedRate(checkTask, seconds, seconds, TimeUnit.SECONDS);
    }

    @Override
    public final void onBackground() {
        JSONObject config = callback.getJsonObject();
        if (!config.optBoolean("auto", false)) {
            return;
        }
        if (checkFuture != null) {
            checkFuture.cancel(true);
            checkFuture = null;
        }
    }

    @Override
    public final void onForeground() {
        strictCheckCount.set(0);
        int seconds = callback.getJsonObject().optInt("period_of_check", 30);
        scheduleCheck(seconds);
    }
}
