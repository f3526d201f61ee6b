/*
 * Holds process-wide static state: the cache config provider, reporter, executor, application
 * context and debug flag. CIPSGlobals.init stores the application context once, copies the
 * environment's settings through applyConfig, and then schedules IdleTaskManager setup on the
 * executor. The report helpers forward events to the current reporter and do nothing while none is
 * set. reportSizes turns the result of a clean into one tagged event and also adds its size to the
 * daily clean total.
 */
package com.meituan.android.cipstorage;

import android.content.Context;

import com.meituan.metrics.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CIPSGlobals {
    public static volatile CacheConfigProvider strategy = new CacheConfigProvider.DefaultCacheConfigProvider();
    public static volatile Reporter    reporter;
    public static volatile TaskExecutor executor;
    public static volatile Context appContext;
    public static boolean debugEnabled;
    /** When set, MRN bundles are not cleaned while the stored "mrnBundleLocked" flag is on. */
    public static volatile boolean verifyBundleLock;


    /**
     * Requires the reporter to be a CIPSReporter because of the cast. Sends on channel "m2" with
     * an empty subtype.
     */
    public static void report(String tag, long value, Map tags, String details) {
        // Reads the volatile field once, so the null check and the call use the same reporter even
        // if another thread swaps it.
        Reporter r = reporter;
        if (r != null) {
            ((CIPSReporter) r).reportDetailed(tag, "", value, tags, "m2", details);
        }
    }

    /** As the four-argument form, with no details. */
    public static void report(String tag, long value, Map tags) {
        report(tag, value, tags, null);
    }

    public static void report(String tag, String subTag, long value, Map<String, Object> tags) {
        Reporter r = reporter;
        if (r != null) {
            ((CIPSReporter) r).report(tag, subTag, value, tags);
        }
    }

    /**
     * Totals of zero or less are neither recorded nor reported. pathSizes must be non-null. The
     * size travels in the "size" tag while the event value is 0.
     */
    public static void reportSizes(String cleanType, long totalSize, Map<String, Long> pathSizes) {
        if (totalSize <= 0) return;

        HashMap<String, Object> tags = new HashMap<String, Object>();
        tags.put("category", cleanType);
        tags.put("size", totalSize);

        // 累积本次清理量到日维度
        CIPSStrategy.recordCleanSize(TimeUtil.currentSysDate(), totalSize);

        if (!pathSizes.isEmpty()) {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<String, Long> entry : pathSizes.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
                json.put("cleanOpportunity", "background");
            } catch (Exception e) {
                e.printStackTrace();
            }
            tags.put("path", json.toString());
        }
        CIPSGlobals.report("cips.clean", "", 0, tags);
    }

    /**
     * A null context makes the whole call a no-op. appContext is set only on the first call and
     * falls back to the given context when getApplicationContext returns null. Each call
     * re-applies the config.
     */
    public static void init(Context context, CIPSEnvironment env) {
        if (context == null) {
            return;
        }
        synchronized (CIPSGlobals.class) {
            if (CIPSGlobals.appContext == null) {
                Context app = context.getApplicationContext();
                CIPSGlobals.appContext = app != null ? app : context;
            }
            applyConfig(env);
            // applyConfig has already made the executor non-null. Setup errors are caught here so
            // they do not escape on the executor's thread.
            CIPSGlobals.executor.schedule(new Runnable() {
                @Override
                public final void run() {
                    try {
                        IdleTaskManager.ensureInstance();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The debug flag and reporter are always overwritten, so a null reporter turns reporting off.
     * The executor is set only once. The strategy changes only when the environment supplies one.
     */
    public static void applyConfig(CIPSEnvironment env) {
        synchronized (CIPSGlobals.class) {
            debugEnabled = env.debug;
            reporter = env.reporter;
            if (executor == null) {
                executor = env.executor != null ? env.executor : new HandlerIdleScheduler();
            }

            if (env.storage != null) {
                strategy = env.storage;
            } else if (strategy == null) {
                strategy = new CacheConfigProvider.DefaultCacheConfigProvider();
            }
        }
    }
}
