/*
 * Tracks, per resource name, the last cache-clean strategy, resource version and deletion time.
 * The data is persisted as JSON in the default SharedPreferences under "clean_resources_infos".
 * The map is loaded lazily, once, into a concurrent map. recordCleanResourceStrategy merges new
 * entries and rewrites the whole map, and getCleanStrategyName turns a stored strategy code into a
 * name. Both call ensureLoaded first, so stored entries are merged in before any lookup or
 * rewrite.
 */
package com.meituan.msc.modules.reporter;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.met.mercury.load.bean.DDResourceCleanData;
import com.meituan.msc.common.utils.JsonUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MSCPackageNotHitCacheHelper {
    public static final Gson gson = new Gson();
    /**
     * Volatile so the unlocked first check in ensureLoaded sees the load completed by another
     * thread.
     */
    public static volatile boolean infoLoaded = false;
    public static final Object loadLock = new Object();

    public static final ConcurrentHashMap<String, CleanCacheInfo> cleanCacheInfos = new ConcurrentHashMap<>();

    public static void ensureLoaded() {
        // Double-checked: after loading, callers skip the lock. The inner check stops a second
        // thread from loading again. The flag is set even when nothing was stored, so preferences
        // are read once per process.
        if (!infoLoaded) {
            synchronized (loadLock) {
                if (!infoLoaded) {
                    String cacheInfoStr = MSCEnvHelper.getDefaultSharedPreferences().getString("clean_resources_infos", null);
                    if (cacheInfoStr != null) {
                        Map<String, CleanCacheInfo> map = gson.fromJson(cacheInfoStr, new TypeToken<Map<String, CleanCacheInfo>>() {
                        }.getType());
                        // Merged rather than replaced, so entries already in the map are kept.
                        cleanCacheInfos.putAll(map);
                    }
                    infoLoaded = true;
                }
            }
        }
    }

    public static String getCleanStrategyName(String package_name) {
        ensureLoaded();

        CleanCacheInfo cleanCacheInfo = cleanCacheInfos.get(package_name);
        if (cleanCacheInfo != null) {
            // Unlisted codes, like an unknown package, give null. For example, code 3 gives
            // "ddLRUDurationClean".
            switch (cleanCacheInfo.cleanStrategy) {
                case 1:
                    return "ddColdStartClean";
                case 2:
                    return "ddLRUMaxSizeClean";
                case 3:
                    return "ddLRUDurationClean";
                case 10:
                    return "ddZombieFileClean";
                case 4:
                    return "ddBizCleanSpecificCache";
                case 5:
                    return "ddBizCleanAllCache";
                case 6:
                    return "ddMultiVersionClean";
                case 7:
                    return "ddExpireClean";
                case 20:
                    return "storageLRUClean";
                case 21:
                    return "storageCleanPreloadCache";
                default:
            }
        }
        return null;
    }

    public static void recordCleanResourceStrategy(List<DDResourceCleanData> resources) {
        ensureLoaded();

        // Null items are skipped, and a later entry for the same resource name overwrites an
        // earlier one.
        for (DDResourceCleanData resource : resources) {
            if (resource == null) {
                continue;
            }
            CleanCacheInfo cleanCacheInfo = new CleanCacheInfo(
                    resource.getCleanStrategy(),
                    resource.getResourceVersion(),
                    resource.getDelTimestamp());
            cleanCacheInfos.put(resource.getResourceName(), cleanCacheInfo);
        }

        // Stays empty if serialization throws, so nothing is written and the previously stored
        // JSON remains.
        String cacheInfoMapStr = "";
        try {
            cacheInfoMapStr = MSCPackageNotHitCacheHelper.gson.toJson(cleanCacheInfos);
        } catch (NullPointerException e) {
            MSCLogger.logError("MSCPackageNotHitCacheHelper", "recordCleanResourceStrategy error", e);
            // The extra diagnostic report is sent only when this rollback switch is on.
            if (MSCHornRollbackConfig.isFixDDResourceClearNPEEnabled()) {
                new MSCReporter().record("msc.record.clean.resource.strategy")
                        .tag("sCleanCacheInfoMapStr", JsonUtils.toJson(cleanCacheInfos))
                        .value(0)
                        .send();
            }
        }

        if (!TextUtils.isEmpty(cacheInfoMapStr)) {
            // apply commits the change in memory at once and writes it to disk asynchronously.
            MSCEnvHelper.getDefaultSharedPreferences().edit().putString("clean_resources_infos", cacheInfoMapStr).apply();
        }
    }

    @Keep
    public static class CleanCacheInfo {
        public int cleanStrategy;
        /**
         * Holds the resource version given by DDResourceCleanData.getResourceVersion.
         */
        public String md5;
        public long timestamp;

        public CleanCacheInfo(int cleanStrategy, String md5, long timestamp) {
            this.cleanStrategy = cleanStrategy;
            this.md5 = md5;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "CleanCacheInfo{" +
                    "cleanStrategy=" + cleanStrategy +
                    ", md5='" + md5 + '\'' +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }
}
