/*
 * Singleton that keeps a small key/value cache guarded by a static lock and hands report tasks to
 * a background executor after a random draw. The cache and lock are static, so every instance
 * shares them.
 */
package com.meituan.metrics;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a bounded key/value cache and samples report tasks.
 */
public final class SampledReporter {

    public static final Object lock = new Object();
    public static final HashMap<String, String> logCache = new HashMap<>();
    public static final SampledReporter INSTANCE = new SampledReporter();
    public final Random random;

    public SampledReporter() {
        Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        random = new Random();
    }

    public final void putCachedEntry(String channel, String value) {
        Objects.requireNonNull(INSTANCE);
        synchronized (lock) {
            // Once the cache holds 100 entries, every put is dropped, including updates to keys
            // already present.
            if (logCache.size() < 100) {
                logCache.put(channel, value);
            }
        }
    }

    public final CIPStorageCenter getStorage(Context context, String channel) {
        return CIPStorageCenter.instance(context, channel, 2);
    }

    public final void reportSampled(String channel, String value, String poiId) {
        if (random.nextInt(10000) < 0) {
            Jarvis.obtainExecutor().execute(new SyncNoopTask(channel, value, poiId));
        }
    }

    public static SampledReporter getInstance() {
        return INSTANCE;
    }
}
