/*
 * Tracks pre-request IDs with their timeouts in a size-bounded, process-wide LRU cache and removes
 * expired ones. startPreRequest checks its input and logs and reports when heap use is above 64%.
 * It then queues a background sweep of expired entries and stores a fresh entry. The first call to
 * reach registration also hooks PreRequestActivityCallbacks into the application, so a background
 * switch triggers another sweep. The sweep holds the cache's monitor while it scans and removes
 * entries. getPreRequestId reads the ID from an MsiContext's inner arguments.
 */
package com.sankuai.meituan.kernel.net.msi.pre;

import android.app.Application;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.saferun.SafeRunTask;
import com.meituan.msi.util.MsiConfigManager;
import com.meituan.msi.util.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PreRequestManager {
    /**
     * Keyed by pre-request ID. With LruCache's default size of one per entry, its capacity is a
     * count of entries, and the least recently used entry is evicted when it is full.
     */
    public static final PreRequestLruCache cache;
    /**
     * True means registration is still pending. startPreRequest clears it on its first run.
     */
    public static final AtomicBoolean callbacksRegistered;

    /**
     * Returns the value only when "preRequestId" is a JSON primitive, as a string:
     * {"preRequestId": 42} gives "42". A missing key, JSON null, an object or an array gives null.
     */
    public static String getPreRequestId(MsiContext msiContext) {
        JsonObject jsonObject = msiContext.getInnerArgs();
        if (jsonObject != null && jsonObject.has("preRequestId")) {
            JsonElement callbackIdElem = jsonObject.get("preRequestId");
            if (callbackIdElem != null && !callbackIdElem.isJsonNull() && callbackIdElem.isJsonPrimitive()) {
                return callbackIdElem.getAsString();
            }
        }
        return null;
    }

    static {
        // The size comes from MsiConfigManager. A non-positive value makes LruCache's constructor
        // throw, so the class would fail to initialize.
        cache = new PreRequestLruCache(MsiConfigManager.getConfig().preRequestCacheSize);
        callbacksRegistered = new AtomicBoolean(true);
    }

    public static void hasTask(String preRequestId) {
        synchronized (cache) {
            if (cache.get(preRequestId) != null) {
            }
        }
    }

    public static void startPreRequest(String preRequestId, long timeoutMillis) {
        // A null or empty ID, or a timeout of zero or less, makes the call do nothing, not even a
        // sweep.
        if (!TextUtils.isEmpty(preRequestId) && timeoutMillis > 0) {
            boolean heapUsageExceeded = false;
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            if (maxMemory > 0) {
                long usedMemory = runtime.totalMemory() - runtime.freeMemory();
                // For example, 700 MB used of a 1000 MB maximum gives 0.7, which crosses the 0.64
                // threshold. The maxMemory check keeps the ratio from dividing by zero.
                if ((double) usedMemory / maxMemory > 0.64d) {
                    heapUsageExceeded = true;
                    // Reporting failures are caught and logged, so they never stop the entry from
                    // being stored.
                    try {
                        HashMap optionalParams = new HashMap();
                        optionalParams.put("message", "used:" + usedMemory + " max:" + maxMemory);
                        BabelReporter2.report(new Log.Builder("").tag("msi.api.value").generalChannelStatus(true).optional(optionalParams).build());
                    } catch (Throwable throwable) {
                        MsiLogger.d("上报错误" + throwable.getMessage());
                    }
                }
            }
            // High heap use only leads to logging here. The entry is still stored below.
            if (heapUsageExceeded) {
                MsiLogger.d("startAPreRequestTask heap usage exceed 64%");
            }
            // The sweep runs asynchronously, so it may finish before or after the put below.
            clearTimeoutPreRequestTasks();
            // Reusing an existing ID replaces its entry and restarts its clock, because the new
            // entry takes the current time.
            cache.put(preRequestId, new PreRequestEntry(timeoutMillis));
            // getAndSet is atomic, so only one caller ever sees true. Later calls skip
            // registration even when the application was null on that first attempt.
            if (callbacksRegistered.getAndSet(false)) {
                Application application = AuroraApplication.getApplication();
                if (application != null) {
                    application.registerActivityLifecycleCallbacks(new PreRequestActivityCallbacks());
                }
            }
        }
    }

    public static void clearTimeoutPreRequestTasks() {
        // Queued on a background thread through ThreadUtils2. The caller returns at once, and
        // removal happens later.
        ThreadUtils2.runInBackground(new SafeRunTask() {
            @Override
            public void execute() {
                ArrayList listeners = new ArrayList();
                synchronized (cache) {
                    // Iterates over a snapshot copy, so removing from the live cache inside the
                    // loop does not disturb the iteration.
                    for (Map.Entry<String, PreRequestEntry> entry : cache.snapshot().entrySet()) {
                        if (entry != null) {
                            String key = entry.getKey();
                            PreRequestEntry value = entry.getValue();
                            // Only expired entries are removed. Entries with empty keys or null
                            // values stay.
                            if (!TextUtils.isEmpty(key) && value != null && value.isExpired()) {
                                MsiLogger.d("clearTimeoutPreRequestTask " + key);
                                cache.remove(key);
                            }
                        }
                    }
                }
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    PreRequestManager.runListener((PreRequestTask) iterator.next());
                }
            }
        });
    }

    /**
     * Catches and logs any Throwable from the task, so a failing task does not end the loop that
     * calls it.
     */
    public static void runListener(PreRequestTask preRequestTask) {
        try {
            preRequestTask.onRun();
        } catch (Throwable throwable) {
            MsiLogger.d("safeRunListener error" + throwable.getMessage());
        }
    }

    /**
     * Callback type run through runListener.
     */
    public interface PreRequestTask {
        void onRun();
    }

    /**
     * LruCache subclass whose entryRemoved does nothing, so evictions and removals have no side
     * effects.
     */
    public static final class PreRequestLruCache extends LruCache<String, PreRequestEntry> {
        public PreRequestLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public final void entryRemoved(boolean evicted, String key, PreRequestEntry oldValue, PreRequestEntry newValue) {
        }
    }
}
