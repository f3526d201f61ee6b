/*
 * Decides how much cache each business may keep, classifies the user by free storage and usage
 * frequency, decides whether predownloads run, and queues clean and report work. The static
 * `enabled` switch gates most entry points, and only enableStorageGovernance sets it; while it is
 * off, those entry points return early or give the local default config. The user classifications
 * are computed lazily and cached in volatile statics for the process. They are also stored with a
 * timestamp in the "mtplatform_cipsMetrics" store, so later launches on the same UTC day reuse
 * them. getLRUConfig combines these classifications with the group configs from
 * CIPSGlobals.strategy and falls back to the LocalDefault tables. cleanState and inCoolingPeriod
 * carry one-touch cleans into later predownload decisions.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.sankuai.common.utils.NumberUtils;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.android.cipstoragemetrics.StorageStatsHelper;
import com.meituan.msi.api.storage.StorageOverrideApi;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CIPSStrategy {
    private static final String TAG = "CIPSStrategy";
    private static final String KEY_LAST_CLEAN_DATE = "lastCleanDate";
    private static final String KEY_LAST_CLEAN_SIZE = "lastCleanSize";
    private static final String KEY_AUTO_CLEAN_ENABLE = "autoCleanEnable";
    /**
     * Keyed by framework type. getOneTouchCleanSize turns each key into a directory to measure;
     * registerOneTouchCleanHandler fills key 3.
     */
    public static final ConcurrentHashMap<Integer, Callable<CleanRequest>> cleanHandlers = new ConcurrentHashMap<>();
    /**
     * Keyed by platform string; runActiveLruClean looks the platform up here, and
     * registerCleanCallback installs the entry for "3".
     */
    public static final ConcurrentHashMap<String, RequestProvider> requestProviders = new ConcurrentHashMap<>();
    private static final String LOW_FREQ_AND_LOW_STORAGE = "isLowFreqAndStorage";
    private static final String LOW_FREQ_AND_LOW_STORAGE_TIME = "isLowFreqAndStorage_timestamp";
    private static final String LOW_STORAGE = "isLowStorage";
    private static final String LOW_STORAGE_TIME = "isLowStorage_timestamp";
    private static final String LOW_FREQ_AND_LOW_STORAGE_TRANS = "isLowFreqAndStorageTrans";
    private static final String LOW_FREQ_AND_LOW_STORAGE_TRANS_TIME = "isLowFreqAndStorageTrans_timestamp";
    private static final String LOW_FREQ_AND_LOW_STORAGE_TRANS_ACTIVE_DAYS = "active_days";
    private static final String USER_STORAGE_TYPE_TIME = "userStorageType_timestamp";
    private static final String USER_STORAGE_TYPE = "userStorageType";
    /**
     * Null until resolveUserStorageType first reads the "userTypeEnable" option, so the option is
     * read at most once per process once it yields a non-null value.
     */
    public static volatile Boolean userTypeEnabled = null;
    /**
     * Cached storage type from 0 to 4; null means it has not been resolved in this process yet.
     */
    public static volatile Integer userStorageType = null;
    /**
     * The business of the last logged config hit. logLruConfigHit uses it to skip repeated logs,
     * and getLRUConfig overwrites it while governance is off. Unlike the flags around it, it is
     * not volatile.
     */
    public static String lastLruKey = null;

    /**
     * Null means "not computed in this process". Once set, these flags are not recomputed here,
     * even after the UTC day changes.
     */
    public static volatile Boolean isLowStorage = null;
    public static volatile Boolean isLowFreqAndStorage = null;
    public static volatile Boolean isLowFreqAndStorageTrans = null;
    public static volatile Boolean autoCleanEnabled = null;
    public static AtomicLong cleanCounter = new AtomicLong(0);

    /**
     * Computed once per process by isPredownloadDisabled from the stored one-touch clean
     * timestamp.
     */
    public static Boolean inCoolingPeriod = null;
    private static final int CLEANED = 999;
    /**
     * 0 at start, 4 after an LRU clean is queued (unless already CLEANED), 999 (CLEANED) after a
     * one-touch clean.
     */
    public static volatile int cleanState = 0;
    /**
     * Not volatile. It is only ever set to true, by enableStorageGovernance.
     */
    public static boolean enabled = false; //存储治理总开关

    @Retention(RetentionPolicy.SOURCE)
    public @interface CIPSCleanFailedType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CIPSFramework {
    }

    /**
     * Ignored until enableStorageGovernance() has run. The handler is always stored under type 3, so a second call
     * replaces the first.
     */
    public static void registerOneTouchCleanHandler(Callable callable) {
        if (!enabled) {
            return;
        }
        // The key is fixed at 3, so getOneTouchCleanSize measures the type-3 directory for this
        // handler.
        cleanHandlers.put(3, callable);
        Logger.infoFormat(TAG, "registerOneTouchCleanHandler:", 3);
    }

    public static final class CleanItem {
        public long size;
        public String key;
        public String name;
        public String filePath;
        public int count;
        /** In a framework's request: the item's LRU weight (its last use), its level and extra facts. */
        public long weight;
        public int level;
        public HashMap extra;
    }

    public static final class CleanRequest {
        public List<CleanItem> clearItems;
        public HashMap params;
        public List<CleanItem> keepItems;
        /** A framework's request: the items it offers to clean, and the keys (in use) to keep. */
        public List<CleanItem> items;
        public List<String> keepKeys;
    }

    public interface RequestProvider {
        CleanRequest createRequest();
    }

    public static final class PathList {
        public ArrayList<CleanInfo> items;
    }

    public static final class CleanInfo {
        public String path;
        public String type;
        public long size;
    }

    public static final class LowFreqConfig {
        public double ratio;
        public int activeDays;
        public boolean enabled;

        public LowFreqConfig(boolean enabled, double ratio, int activeDays) {
            this.enabled = enabled;
            this.ratio = ratio;
            this.activeDays = activeDays;
        }
    }

    /**
     * maxSize and duration are read by the clean code as limits. strategy holds the numeric LRU
     * mode: 4 for max_size_lru (the default), 5 for duration_lru, 6 for duration_size_lru.
     */
    public static final class LRUConfig {
        public List<String> whitelist;
        public int maxSize;
        public int duration;
        public int strategy = 4;

        public LRUConfig(int maxSize, int duration) {
            this.maxSize = maxSize;
            this.duration = duration;
        }

        /**
         * Leaves strategy at 4; only the four-argument constructor changes it.
         */
        public LRUConfig(int maxSize, int duration, List<String> whitelist) {
            this.maxSize = maxSize;
            this.duration = duration;
            this.whitelist = whitelist;
        }

        public LRUConfig(int maxSize, int duration, List<String> whitelist, String strategy) {
            this(maxSize, duration, whitelist);
            // Example: "duration_size_lru" gives 6, "7" parses to 7, and "abc" or null keep 4,
            // assuming NumberUtils.parseInt returns its fallback on bad input.
            if (TextUtils.equals("max_size_lru", strategy)) {
                this.strategy = 4;
            } else if (TextUtils.equals("duration_lru", strategy)) {
                this.strategy = 5;
            } else if (TextUtils.equals("duration_size_lru", strategy)) {
                this.strategy = 6;
            } else {
                // Any other string, including null, is parsed as a number, with the current value 4
                // as the default.
                this.strategy = NumberUtils.parseInt(strategy, this.strategy);
            }
        }

        @Override
        public String toString() {
            return "maxSize:" + maxSize + ",duration:" + duration
                    + ",strategy:" + strategy + ",whitelist:" + whitelist;
        }


        public static final class LocalDefault {
            /**
             * Returned whenever governance is off, no group config applies, or the business has no
             * entry in CONFIGS_BY_KEY.
             */
            public static final LRUConfig DEFAULT = new LRUConfig(10 * 1024, 365);
            /**
             * In each pair, index 0 is for normal users and index 1 for low-frequency or
             * low-storage users; getDefaultLRUConfig picks by that index.
             */
            public static final LRUConfig[] MRN_CONFIGS = new LRUConfig[]{
                    new LRUConfig(100 + 50, 3), new LRUConfig(0, 1)
            };
            public static final LRUConfig[] MMP_CONFIGS = new LRUConfig[]{
                    new LRUConfig(20 + 50, 0), new LRUConfig(20 + 0, 0)
            };
            public static final LRUConfig[] MSC_CONFIGS = new LRUConfig[]{
                    new LRUConfig(10 + 70, 0), new LRUConfig(10 + 10, 0)
            };
            public static final List<String> TITANSX_WHITELIST = Arrays.asList(
                    "titansx_46c2390461a417a1798f0087e9e521ff",
                    "titansx_67e996c17b316828199b9e5abdb8d6de",
                    "titansx_f294b5544bc80b4144b2b3d6bab7a9a1");
            public static final LRUConfig[] KNB_CONFIGS = new LRUConfig[]{
                    new LRUConfig(20 + 70, 0, TITANSX_WHITELIST),
                    new LRUConfig(10 + 10, 0, TITANSX_WHITELIST)
            };
            public static final LRUConfig[] MACH_CONFIGS = new LRUConfig[]{
                    new LRUConfig(30 + 70, 0), new LRUConfig(20 + 50, 0)
            };
            /**
             * LRU_DURATION is a compile-time constant String, so using it here before its
             * declaration still passes "duration_lru" and sets strategy 5.
             */
            public static final LRUConfig[] MGC_CONFIGS = new LRUConfig[]{
                    new LRUConfig(10 * 1024, 7, null, LRU_DURATION),
                    new LRUConfig(10 * 1024, 1, null, LRU_DURATION),
            };
            public static final LRUConfig[] MAP_CONFIGS = new LRUConfig[]{
                    new LRUConfig(40, 0), new LRUConfig(30, 0)
            };
            public static final LRUConfig[] VIDEO_CONFIGS = new LRUConfig[]{
                    new LRUConfig(10 * 1024, 30, null, LRU_DURATION),
                    new LRUConfig(10 * 1024, 5, null, LRU_DURATION),
            };
            public static final LRUConfig[] GUNDAM_CONFIGS = new LRUConfig[]{
                    new LRUConfig(20, 0), new LRUConfig(10, 0)
            };
            /**
             * Maps both numeric framework types and names to the same arrays. getDefaultLRUConfig
             * lowercases the business before the lookup, so only lowercase keys can match there.
             */
            public static final Map<String, LRUConfig[]> CONFIGS_BY_KEY = new HashMap<String, LRUConfig[]>() {{
                put(String.valueOf(1), MRN_CONFIGS);
                put("mrn", MRN_CONFIGS);
                put(String.valueOf(2), MMP_CONFIGS);
                put("mmp", MMP_CONFIGS);
                put(String.valueOf(3), MSC_CONFIGS);
                put("msc", MSC_CONFIGS);
                put(String.valueOf(4), KNB_CONFIGS);
                put("KNB", KNB_CONFIGS);
                put("knb", KNB_CONFIGS);
                put("titansx", KNB_CONFIGS);
                put(String.valueOf(6), MACH_CONFIGS);
                put("mach", MACH_CONFIGS);
                put(String.valueOf(5), MGC_CONFIGS);
                put("mgc", MGC_CONFIGS);
                put("map", MAP_CONFIGS);
                put("video", VIDEO_CONFIGS);
                put("gundam", GUNDAM_CONFIGS);
            }};
        }
    }


    /**
     * The two checks are independent: platform "1" gets an oversize clean, and any platform gets a
     * download report when that report is enabled. One call can queue both tasks on the executor.
     */
    public static void dispatchCleanTask(String platform, PathList pathList) {
        if (!enabled) {
            return;
        }
        if (TextUtils.equals(String.valueOf(1), platform)) {
            CIPSGlobals.executor.post(new OverSizeCleanTask(pathList, platform));
        }
        if (CIPSGlobals.strategy.isFileDownloadReportEnabled()) {
            CIPSGlobals.executor.post(new FileDownloadReportTask(pathList, platform));
        }
    }

    public static void runLruCleanTask(String platform, CleanRequest cleanRequest) {
        if (!enabled) {
            return;
        }
        if (!CIPSGlobals.strategy.isLruCleanReportEnabled()) {
            return;
        }
        CIPSGlobals.executor.post(new LruCleanReporter(cleanRequest, platform));
        // Set after queuing, so it can read 4 before the task has run. CLEANED is kept.
        if (CIPSStrategy.cleanState != CLEANED) {
            CIPSStrategy.cleanState = 4;
        }
    }

    // 以下划线拼接非空的各部分
    public static String buildKey(String prefix, String name, int number, String suffix) {
        // Worked example: ("cips", "mrn", 2, "tmp") gives "cips_mrn_2_tmp". (null, "mrn", 0, null)
        // gives "_mrn", with a leading underscore, because a separator is added before every part
        // but the prefix. A number of 0 or below is left out.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.append("_");
            builder.append(name);
        }
        if (number > 0) {
            builder.append("_");
            builder.append(number);
        }
        if (!TextUtils.isEmpty(suffix)) {
            builder.append("_");
            builder.append(suffix);
        }
        return builder.toString();
    }

    /**
     * Example: "MRN" is lowercased to "mrn". A normal user gets LRUConfig(150, 3); a low-frequency
     * or low-storage user gets LRUConfig(0, 1). An unknown name gets DEFAULT.
     */
    public static LRUConfig getDefaultLRUConfig(String business, boolean lowFreqAndLowStorage) {
        LRUConfig lruConfig = LRUConfig.LocalDefault.DEFAULT;
        if (TextUtils.isEmpty(business)) {
            lruConfig = LRUConfig.LocalDefault.DEFAULT;
        } else {
            LRUConfig[] lruConfigs = LRUConfig.LocalDefault.CONFIGS_BY_KEY.get(business.toLowerCase());
            if (lruConfigs == null) {
                lruConfig = LRUConfig.LocalDefault.DEFAULT;
            } else if (lowFreqAndLowStorage) {
                lruConfig = lruConfigs[1];
            } else {
                lruConfig = lruConfigs[0];
            }
        }
        // Logged only when the business differs from the last logged one.
        logLruConfigHit(business, "命中兜底配置", lruConfig);
        return lruConfig;
    }

    public static LRUConfig getDefaultMaxLRUConfig(Context context) {
        // The context is not used; this returns the same config as getLRUConfigWithFramework.
        return getLRUConfig(String.valueOf(3));
    }

    /** The LRU config of the framework the caller is (MSC, type 3). */
    public static LRUConfig getLRUConfigWithFramework(Context context) {
        return getLRUConfig(String.valueOf(3));
    }

    /** The framework's storage limit in MB: its LRU config's max size. */
    public static int getStorageLimit(Context context) {
        return getLRUConfigWithFramework(context).maxSize;
    }

    /** Reads (and logs) the framework's LRU config, so its strategy is known before its first clean. */
    public static void initStrategy(int framework) {
        getLRUConfig(String.valueOf(framework));
    }

    /** Whether key is on the framework's LRU whitelist (kept by every clean). */
    public static boolean checkKey(int framework, String key) {
        LRUConfig config = getLRUConfig(String.valueOf(framework));
        return config != null && config.whitelist != null && config.whitelist.contains(key);
    }

    /**
     * The framework's (MSC, type 3) request for its LRU clean, made anew on each clean; a callback
     * that has nothing to offer (null) or fails gives an empty request.
     */
    public static void registerCleanCallback(final Callable<CleanRequest> callback) {
        // put replaces any earlier callback, so only the latest registration supplies requests for
        // platform "3".
        requestProviders.put(String.valueOf(3), new RequestProvider() {
            @Override
            public CleanRequest createRequest() {
                CleanRequest request = null;
                try {
                    request = callback.call();
                } catch (Exception e) {
                    Logger.infoFormat(TAG, "registerCleanCallback createRequest failed:", e);
                }
                return request != null ? request : new CleanRequest();
            }
        });
    }

    public static void logLruConfigHit(String business, String desc, LRUConfig lruConfig) {
        // Only consecutive repeats are suppressed. Alternating "mrn", "msc", "mrn" logs three
        // times. A null business after a null lastLruKey is also suppressed.
        if (TextUtils.equals(business, lastLruKey)) {
            return;
        }
        lastLruKey = business;
        Logger.infoFormat(TAG, "getLRUConfig 业务:", business, desc, lruConfig);
    }

    /**
     * Synchronized so the read-add-write of the day total cannot interleave between callers of
     * this method. Example: ("d1", 100) then ("d1", 50) stores d1 with 150. A later ("d2", 30)
     * replaces it with d2 and 30, so only the most recent date is kept.
     */
    public static synchronized void recordCleanSize(String date, long size) {
        if (!isAutoCleanEnabled() || size <= 0) {
            return;
        }
        CIPStorageCenter snapshotCIPS = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
        String lastCleanDate = snapshotCIPS.getString(KEY_LAST_CLEAN_DATE, "");
        if (TextUtils.equals(lastCleanDate, date)) {
            size += snapshotCIPS.getLong(KEY_LAST_CLEAN_SIZE, 0);
            snapshotCIPS.setLong(KEY_LAST_CLEAN_SIZE, size);
        } else {
            snapshotCIPS.setString(KEY_LAST_CLEAN_DATE, date);
            snapshotCIPS.setLong(KEY_LAST_CLEAN_SIZE, size);
        }
    }

    /**
     * Holds at most one entry, the latest date and its total, and is empty if nothing was ever
     * recorded.
     */
    public static Map<String, Long> getLastCleanRecord() {
        CIPStorageCenter snapshotCIPS = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
        String lastCleanDate = snapshotCIPS.getString(KEY_LAST_CLEAN_DATE, "");
        HashMap<String, Long> lastCleanRecord = new HashMap<>();
        if (TextUtils.isEmpty(lastCleanDate)) {
            return lastCleanRecord;
        }
        long lastCleanSize = snapshotCIPS.getLong(KEY_LAST_CLEAN_SIZE, 0);
        lastCleanRecord.put(lastCleanDate, lastCleanSize);
        return lastCleanRecord;
    }

    public static void setAutoCleanEnabled(boolean enable) {
        // The in-memory value is set before the store write, so isAutoCleanEnabled sees the change
        // at once.
        autoCleanEnabled = enable;
        CIPStorageCenter snapshotCIPS = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
        snapshotCIPS.setBoolean(KEY_AUTO_CLEAN_ENABLE, enable);
    }

    public static boolean isAutoCleanEnabled() {
        // Loaded lazily from the store; it defaults to false when nothing was saved.
        if (autoCleanEnabled == null) {
            CIPStorageCenter snapshotCIPS = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
            autoCleanEnabled = snapshotCIPS.getBoolean(KEY_AUTO_CLEAN_ENABLE, false);
        }
        return autoCleanEnabled;
    }

    /**
     * The result is computed at most once per process and persisted with a timestamp, so later
     * launches on the same UTC day reuse it. A null context or missing frequency_timestamp returns
     * false without caching, so the next call tries again. Storage is always read through
     * CIPSGlobals.appContext; the argument is only checked for null.
     */
    public static boolean isLowFreqAndLowStorage(Context context) {
        if (isLowFreqAndStorage == null) {
            if (context == null) {
                return false;
            }
            CIPStorageCenter snapshotCIPS = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
            long time = System.currentTimeMillis();
            // A timestamp from today means an earlier launch already decided, so the stored answer
            // is reused without reading storage sizes.
            if (isSameDay(time, snapshotCIPS.getLong(LOW_FREQ_AND_LOW_STORAGE_TIME, 0))) {
                isLowFreqAndStorage = snapshotCIPS.getBoolean(LOW_FREQ_AND_LOW_STORAGE, false);
                return isLowFreqAndStorage;
            }
            // -1 is the fallback when no timestamp is stored; the branch below then returns false
            // without caching or persisting.
            long lastAccessTime = snapshotCIPS.getLong("frequency_timestamp", -1);
            if (lastAccessTime == -1L) {
                return false;
            }
            long activeDay = snapshotCIPS.getInteger("active_days", -1);
            // 非低频用户（活跃天数不足 0 或不少于 5 天，或首次使用不满 30 天）
            if (activeDay < 0 || activeDay >= 5 || snapshotCIPS.getLong("days_since_first_use", -1) < 30) {
                isLowFreqAndStorage = false;
            }
            // Reached only when the user qualifies as low frequency. Example: a 64 GB data
            // partition is low storage below 7.68 GB free (12%).
            if (isLowFreqAndStorage == null) {
                isLowFreqAndStorage = getFreeStorageSize() < getTotalStorageSize() * 0.12;
            }
            // Persisted with the current time, so the rest of this UTC day reuses the result.
            saveStateWithTimestamp(snapshotCIPS, LOW_FREQ_AND_LOW_STORAGE_TIME, time, LOW_FREQ_AND_LOW_STORAGE, isLowFreqAndStorage);
        }
        return isLowFreqAndStorage;
    }

    public static boolean isSameDay(long currentTimeMillis, long previousTimeMillis) {
        // Integer division turns epoch milliseconds into UTC day numbers. Example: 86,399,999 is
        // day 0 and 86,400,000 is day 1, so they differ. A missing stored timestamp (0) is day 0,
        // which no current time matches.
        return (currentTimeMillis / 86400000L) == (previousTimeMillis / 86400000L);
    }

    public static boolean isLowFreqUser() {
        // True only for type 1. When the user-type option is off, resolveUserStorageType collapses
        // to 1 or 0 from isLowFreqAndLowStorage.
        return resolveUserStorageType(null) == 1;
    }

    public static int getUserStorageType() {
        return resolveUserStorageType(null);
    }

    public static int resolveUserStorageType(Context context) {

        // A given context is narrowed to its application context, and a null one falls back to the
        // global app context. Only the null check uses it; the store is always opened with
        // CIPSGlobals.appContext.
        Context ctx = context == null ? CIPSGlobals.appContext : context.getApplicationContext();

        if (userTypeEnabled == null) {
            userTypeEnabled = CIPSGlobals.strategy.getOption("userTypeEnable", Boolean.FALSE);
        }

        // With user types off, the result is not cached in userStorageType; it relies on the
        // isLowFreqAndLowStorage cache instead.
        if (!(userTypeEnabled != null && userTypeEnabled)) {
            return isLowFreqAndLowStorage(ctx) ? 1 : 0;
        }
        if (userStorageType == null) {
            // Returns 0 without caching when no context exists, so a later call retries.
            if (ctx == null) {
                return 0;
            }
            CIPStorageCenter snapshotCIPS = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
            long time = System.currentTimeMillis();
            if (isSameDay(time, snapshotCIPS.getLong(USER_STORAGE_TYPE_TIME, 0))) {
                userStorageType = snapshotCIPS.getInteger(USER_STORAGE_TYPE, 0);
                return userStorageType;
            }


            // Low frequency with low storage takes precedence over the active-day tiers.
            if (isLowFreqAndLowStorage(ctx)) {
                userStorageType = 1;
            } else {
                long lastAccessTime = snapshotCIPS.getLong("frequency_timestamp", -1);
                // Tiers need a recorded frequency timestamp and at least 30 days since first use.
                // Example: 3 active days gives 2, 10 gives 3, 20 gives 4, and a missing count (-1)
                // gives 2.
                if (lastAccessTime != -1L && snapshotCIPS.getLong("days_since_first_use", -1) >= 30) {
                    long activeDay = snapshotCIPS.getInteger("active_days", -1);

                    if (activeDay < 5) {
                        userStorageType = 2;
                    } else if (activeDay < 15) {
                        userStorageType = 3;
                    } else {
                        userStorageType = 4;
                    }
                } else {
                    userStorageType = 0;
                }
            }

            saveStateWithTimestamp(snapshotCIPS, USER_STORAGE_TYPE_TIME, time, USER_STORAGE_TYPE, userStorageType);
        }
        return userStorageType;

    }

    public static boolean isLowStorage() {
        if (isLowStorage == null) {
            // The option is a size in MB. A missing option, a null, or a value of 0 or below
            // returns false without caching, so each call checks the option again.
            Integer lowStorageSize = CIPSGlobals.strategy.getOption("lowStorageSize", -1);
            if (lowStorageSize == null || lowStorageSize <= 0) {
                return false;
            }
            CIPStorageCenter snapshotCIPS = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
            long time = System.currentTimeMillis();
            if (isSameDay(time, snapshotCIPS.getLong(LOW_STORAGE_TIME, 0))) {
                isLowStorage = snapshotCIPS.getBoolean(LOW_STORAGE, false);
                return isLowStorage;
            }
            // The long literals make the multiply 64-bit. Example: 500 MB becomes 524,288,000
            // bytes, so less free space than that counts as low storage.
            isLowStorage = getFreeStorageSize() < lowStorageSize * 1024L * 1024L;
            saveStateWithTimestamp(snapshotCIPS, LOW_STORAGE_TIME, time, LOW_STORAGE, isLowStorage);
        }
        return isLowStorage;
    }

    public static boolean isLowFreqTransLowStorage() {
        if (isLowFreqAndStorageTrans == null) {
            // No config or a disabled one returns false without caching or persisting.
            LowFreqConfig lowFreqConfig = CIPSGlobals.strategy.getLflsTransConfig();
            if (lowFreqConfig == null || !lowFreqConfig.enabled) {
                return false;
            }
            CIPStorageCenter snapshotCIPS = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
            long time = System.currentTimeMillis();
            if (isSameDay(time, snapshotCIPS.getLong(LOW_FREQ_AND_LOW_STORAGE_TRANS_TIME, 0))) {
                isLowFreqAndStorageTrans = snapshotCIPS.getBoolean(LOW_FREQ_AND_LOW_STORAGE_TRANS, false);
                return isLowFreqAndStorageTrans;
            }
            long activeDay = snapshotCIPS.getInteger(LOW_FREQ_AND_LOW_STORAGE_TRANS_ACTIVE_DAYS, -1);
            // Example: activeDays 5 and ratio 0.1, with 3 active days, a 128 GB partition and 10
            // GB free, gives true (under 12.8 GB). A missing active_days value reads -1, which
            // passes the day check for any activeDays of 0 or more.
            isLowFreqAndStorageTrans = activeDay < lowFreqConfig.activeDays && getFreeStorageSize() < getTotalStorageSize() * lowFreqConfig.ratio;
            saveStateWithTimestamp(snapshotCIPS, LOW_FREQ_AND_LOW_STORAGE_TRANS_TIME, time, LOW_FREQ_AND_LOW_STORAGE_TRANS, isLowFreqAndStorageTrans);
        }
        return isLowFreqAndStorageTrans;
    }

    /**
     * The timestamp is written first and the value after it. A value that is neither Boolean nor
     * Integer stores only the timestamp, so a same-day read would then get the default.
     */
    public static void saveStateWithTimestamp(CIPStorageCenter storage, String timeKey, long time, String stateKey, Object value) {
        storage.setLong(timeKey, time);
        if (value instanceof Boolean) {
            storage.setBoolean(stateKey, (boolean) value);
        } else if (value instanceof Integer) {
            storage.setInteger(stateKey, (int) value);
        }
    }

    // 低频、低存储或开启自动清理时使用低频低存储配置
    public static LRUConfig getGroupLruConfig(CacheConfigProvider.LruGroupConfig lruGroupConfig) {
        // Unlike getLRUConfigByCategory, this returns null when the group is missing or disabled,
        // and it may return a null lflsConfig.
        if (lruGroupConfig != null && lruGroupConfig.enabled) {
            // Checked in order with short-circuiting. Each check may compute and persist its own
            // cached flag on first use, so a later check is not evaluated once an earlier one is
            // true.
            if (!isLowFreqUser() && !isLowFreqTransLowStorage() && !isLowStorage() && !isAutoCleanEnabled()) {
                return lruGroupConfig.normalConfig;
            }
            return lruGroupConfig.lflsConfig;
        }
        return null;
    }

    /**
     * The LRU config of a group for this user: the low-frequency one for a low-frequency or
     * low-storage user, else the normal one; the local default when the group gives none.
     */
    public static LRUConfig getLRUConfigByCategory(CacheConfigProvider.LruGroupConfig group) {
        if (!enabled || group == null || !group.enabled) {
            return LRUConfig.LocalDefault.DEFAULT;
        }
        boolean isLowFreq = CIPSStrategy.isLowFreqUser() || isLowFreqTransLowStorage() || isLowStorage() || isAutoCleanEnabled();
        // Example: a low-frequency user in a group without lflsConfig gets normalConfig; if that
        // is also null, DEFAULT.
        LRUConfig config = isLowFreq && group.lflsConfig != null ? group.lflsConfig : group.normalConfig;
        return config != null ? config : LRUConfig.LocalDefault.DEFAULT;
    }

    public static LRUConfig getLRUConfig(String business) {
        if (!enabled) {
            // Logs only while no business has been recorded, then records this one, so the message
            // appears once per process.
            if (TextUtils.isEmpty(lastLruKey)) {
                Logger.info(TAG, "getLRUConfig 存储治理总开关未开启，返回默认最大配置");
            }
            lastLruKey = business;
            return LRUConfig.LocalDefault.DEFAULT;
        }
        Map<String, CacheConfigProvider.LruGroupConfig> lruStorageConfig = CIPSGlobals.strategy.getBusinessLruConfigs();
        CacheConfigProvider.LruGroupConfig lruGroupConfig;
        LRUConfig targetLruConfig = null;
        // The group lookup uses the business string as given, while the fallback table lookup
        // lowercases it. "MRN" can therefore miss a group keyed "mrn" yet still hit the "mrn"
        // defaults.
        if (lruStorageConfig != null && (lruGroupConfig = lruStorageConfig.get(business)) != null && lruGroupConfig.enabled) {
            boolean isLowFreq = CIPSStrategy.isLowFreqUser() || isLowFreqTransLowStorage() || isLowStorage() || isAutoCleanEnabled();
            // 仅在未命中分频配置时回退到正常用户配置
            boolean useNormalConfig = false;
            // A low-frequency user whose group lacks lflsConfig keeps useNormalConfig false. That
            // user ends in getDefaultLRUConfig with index 1, not in normalConfig.
            if (isLowFreq) {
                if (lruGroupConfig.lflsConfig != null) {
                    targetLruConfig = lruGroupConfig.lflsConfig;
                    logLruConfigHit(business, "低频低存储用户LRU配置", targetLruConfig);
                }
            } else if ("1".equals(business)
                    || "mrn".equals(business)
                    || "3".equals(business)
                    || "msc".equals(business)
                    || "mscsdk".equals(business)) {

                // Type 1 cannot reach here, since it makes isLowFreq true above. The switch
                // therefore sees 0, 2, 3 or 4, and 0 takes the default branch.
                int userStorageType = resolveUserStorageType(null);
                switch (userStorageType) {
                    case 2:
                        if (lruGroupConfig.lfConfig != null) {
                            targetLruConfig = lruGroupConfig.lfConfig;
                            logLruConfigHit(business, "低频用户LRU配置", targetLruConfig);
                        } else {
                            useNormalConfig = true;
                        }
                        break;
                    case 3:
                        if (lruGroupConfig.mfConfig != null) {
                            targetLruConfig = lruGroupConfig.mfConfig;
                            logLruConfigHit(business, "中频用户LRU配置", targetLruConfig);
                        } else {
                            useNormalConfig = true;
                        }
                        break;
                    case 4:
                        if (lruGroupConfig.hfConfig != null) {
                            targetLruConfig = lruGroupConfig.hfConfig;
                            logLruConfigHit(business, "高频用户LRU配置", targetLruConfig);
                        } else {
                            useNormalConfig = true;
                        }
                        break;
                    default:
                        useNormalConfig = true;
                        break;
                }
            } else {
                useNormalConfig = true;
            }
            // With normalConfig also null, targetLruConfig stays null and the local table supplies
            // the answer through index 0.
            if (useNormalConfig && lruGroupConfig.normalConfig != null) {
                targetLruConfig = lruGroupConfig.normalConfig;
                logLruConfigHit(business, "正常用户LRU配置", targetLruConfig);
            }
            if (targetLruConfig != null) {
                return targetLruConfig;
            }
            return getDefaultLRUConfig(business, isLowFreq);
        }
        // No group config, or a disabled one: the local table decides. The four checks run here
        // only in this case.
        return getDefaultLRUConfig(business, isLowFreqUser() || isLowFreqTransLowStorage() || isLowStorage() || isAutoCleanEnabled());
    }

    public static LRUConfig getBusinessLRUConfig(String business) {
        return getLRUConfig(business);
    }

    public static boolean isPredownloadDisabled(int type, String url) {
        if (!enabled) {
            Logger.info(TAG, "disablePredownload 存储治理总开关关闭，不控制预下载");
            return false;
        }
        Map<String, CacheConfigProvider.PredownloadConfig> config = CIPSGlobals.strategy.getPredownloadConfigs();
        CacheConfigProvider.PredownloadConfig c = null;
        // c stays set even when the URL is not whitelisted, because the throttle check at the end
        // uses it.
        if (config != null && config.size() > 0) {
            c = config.get(String.valueOf(type));
            if (c != null && c.isEnabled() && c.getWhiteList().contains(url)) {
                return false;
            }
        }

        // From here the checks run in a fixed order: auto clean, low frequency, low storage,
        // cooling period, then throttling. The first one that matches decides the result, and a
        // whitelisted URL above skips them all.
        if (isAutoCleanEnabled()) {
            Logger.infoFormat(TAG, "disablePredownload 用户开启自动清理不做预下载:", url);
            return true;
        }

        if (isLowFreqUser() || isLowFreqTransLowStorage()) {
            Logger.infoFormat(TAG, "disablePredownload 低频低存储用户不做预下载:", url);
            return true;
        }
        if (isLowStorage()) {
            Logger.infoFormat(TAG, "disablePredownload 低存储用户不做预下载:", url);
            return true;
        }
        if (inCoolingPeriod == null) {
            // The interval is in days and falls back to 30 when the option is missing or null.
            Integer coolTimeInterval = CIPSGlobals.strategy.getOption("cooling_timeinterval_for_disble_predownload", 30);
            if (coolTimeInterval == null) {
                coolTimeInterval = 30;
            }
            CIPStorageCenter mCipStorageCenter = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
            long clean_ts = mCipStorageCenter.getLong("cips.user.clean.ts", 0L);
            long mcts = System.currentTimeMillis();
            // Example: 30 days is 2,592,000,000 ms, so a clean 10 days ago is inside the window. A
            // missing timestamp (0) gives a huge difference and false. The long literal keeps the
            // multiply 64-bit.
            inCoolingPeriod = (mcts - clean_ts) < coolTimeInterval * 86400000L;
            if (inCoolingPeriod) {
                Logger.infoFormat(TAG, "disablePredownload 用户主动一键清理时间：", clean_ts);
            }
        }
        // Both checks are needed because inCoolingPeriod is computed once per process. A one-touch
        // clean later in the same process is seen only through cleanState. runLruCleanTask does
        // not replace 999, so it keeps blocking predownload.
        if (cleanState == CLEANED || inCoolingPeriod) {
            Logger.infoFormat(TAG, "disablePredownload 用户主动一键清理不做预下载:", url, inCoolingPeriod);
            return true;
        }

        // c may be null here, when no config exists for this type.
        boolean isThrottled = PreDownloadStrategy.getInstance().checkThrottle(c, url);
        if (isThrottled) {
            Logger.infoFormat(TAG, "disablePredownload 命中预下载限频策略，不做预下载:", url);
        }
        return isThrottled;
    }

    public static void onActiveCleanTriggered(CleanTriggerCallback callback) {
        // In the one-touch path, cleanState is set to 999 before the report task is queued, so the
        // task is built with 999. The stored timestamp feeds the cooling-period check of a later
        // process.
        if (CIPSGlobals.strategy.isOneTouchCleanEnabled()) {
            cleanState = CLEANED;
            CIPStorageCenter snapshotCIPS = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
            snapshotCIPS.setLong("cips.user.clean.ts", System.currentTimeMillis());
            CIPSGlobals.executor.post(new OneTouchCleanReportTask(cleanState, callback));
        } else {
            // Runs synchronously on the caller's thread. The callback must be a
            // StorageOverrideApi.ActiveCleanListener here, because it is cast to one.
            long cleanTotalTotalSize = clearAllCache();
            ((StorageOverrideApi.ActiveCleanListener) callback).onCleaned(cleanTotalTotalSize);
            Logger.infoFormat(TAG, "onActiveCleanTriggered cleanTotalSize:", cleanTotalTotalSize);
        }
    }

    public static long clearAllCache() {
        // The total is the sum of the byte counts returned by FileUtils.deleteTree. External cache
        // and the two WebView databases are handled only while external storage reports
        // MEDIA_MOUNTED.
        long internalCacheSize = FileUtils.deleteTree(CIPSGlobals.appContext.getCacheDir());
        long externalCacheSize = 0;
        long webviewDBSize = 0;
        long webviewCacheDBSize = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalCacheSize = FileUtils.deleteTree(CIPSGlobals.appContext.getExternalCacheDir());
            webviewDBSize = FileUtils.deleteTree(CIPSGlobals.appContext.getDatabasePath("webview.db"));
            webviewCacheDBSize = FileUtils.deleteTree(CIPSGlobals.appContext.getDatabasePath("webviewCache.db"));
            // After the tree deletes, deleteDatabase asks Android to remove each database with its
            // companion files.
            CIPSGlobals.appContext.deleteDatabase("webview.db");
            CIPSGlobals.appContext.deleteDatabase("webviewCache.db");
        }
        Logger.infoFormat(TAG, "clearAllCache internalCacheSize:", internalCacheSize, "，externalCacheSize:", externalCacheSize, "，webviewDBSize:", webviewDBSize, "，webviewCacheDBSize:", webviewCacheDBSize);

        return internalCacheSize + externalCacheSize + webviewDBSize + webviewCacheDBSize;

    }

    public static void getOneTouchCleanSize(final CleanSizeCallback callback) {
        // Sizes are measured on the executor, and the result comes back through the callback,
        // which must be a StorageOverrideApi.CleanSizeListener.
        CIPSGlobals.executor.post(new Runnable() {
            @Override
            public void run() {
                long cleanSize = 0;
                File appDataDir = StorageStatsHelper.getAppDataDir(CIPSGlobals.appContext);
                if (appDataDir != null) {
                    File dir = null;
                    // Each registered framework type selects a fixed directory under the app data
                    // dir, and that directory's size is added to the total.
                    for (Integer frameworkType : ((AbstractMap<Integer, Callable<CleanRequest>>) cleanHandlers).keySet()) {
                        switch (frameworkType) {
                            case 1:
                                dir = new File(appDataDir.getAbsolutePath() + "/files/cips/common/mrn_default/assets/mrn_dio");
                                break;
                            case 3:
                                dir = new File(appDataDir.getAbsolutePath() + "/files/cips/common/ddload/assets/msc");
                                break;
                            case 4:
                                dir = new File(appDataDir.getAbsolutePath() + "/files/cips/common/ddload/assets/titansx");
                                break;
                            case 5:
                                dir = new File(appDataDir.getAbsolutePath() + "/files/cips/common/ddload/assets/game");
                                break;
                            case 6:
                                dir = new File(appDataDir.getAbsolutePath() + "/files/cips/common/wm_mach/assets");
                                break;
                        }
                        cleanSize += StorageStatsHelper.computeDirectorySize(dir);
                    }
                }

                Logger.infoFormat(TAG, "getOneTouchCleanSize 容器可清理总大小:", cleanSize);
                // Cache bytes are added after the log, so the logged figure covers only the
                // framework directories.
                cleanSize += StorageStatsHelper.getAppStorageStats(CIPSGlobals.appContext).cacheBytes;

                ((StorageOverrideApi.CleanSizeListener) callback).onSizeCalculated(cleanSize);
            }
        });

    }

    /**
     * Does nothing when no request provider is registered for the platform.
     */
    public static void runActiveLruClean(String platform, String source, List<String> whitelist) {
        RequestProvider requestProvider = requestProviders.get(platform);
        if (requestProvider != null) {
            // 空闲任务触发时，MRN 仅在存储占用不低于 1.1GB 时清理
            if (TextUtils.equals(source, "idleTask") && TextUtils.equals(String.valueOf(1), platform)
                    && StorageStatsHelper.getAppStorageStats(CIPSGlobals.appContext).dataBytes < 1.1811160064E9) {
                return;
            }
            LRUConfig lruConfig = getLRUConfig(platform);
            // Only platform "1" merges caller whitelist keys, and only when its config already has
            // a whitelist. The HashSet drops duplicates and does not keep order. The merged list
            // replaces the whitelist on the config object getLRUConfig returned.
            if (whitelist != null && TextUtils.equals(String.valueOf(1), platform)
                    && lruConfig != null && lruConfig.whitelist != null) {
                Set<String> allWhitelistKeys = new HashSet<>(lruConfig.whitelist);
                allWhitelistKeys.addAll(whitelist);
                lruConfig.whitelist = new ArrayList<>(allWhitelistKeys);
            }
            CleanRequest cleanRequest = requestProvider.createRequest();
            // A provider may return a request without params, so a map is created before the
            // source tag is added.
            if (cleanRequest.params == null) {
                cleanRequest.params = new HashMap();
            }
            // Example: source "idleTask" gives "activeLRUClean_idleTask".
            cleanRequest.params.put("cips_source", "activeLRUClean_" + source);
            // The request can still be dropped there, when governance is off or LRU clean
            // reporting is disabled.
            runLruCleanTask(platform, cleanRequest);
        }
    }

    public static long getMaxCacheSize() {
        StorageStatsHelper.StorageSizes sizes = StorageStatsHelper.getAppStorageStats(CIPSGlobals.appContext);
        // Sum of the app's code bytes and data bytes from StorageStatsHelper.
        return sizes.appBytes + sizes.dataBytes;
    }

    public static long getStorageThreshold() {
        return StorageStatsHelper.getAppStorageStats(CIPSGlobals.appContext).cacheBytes;
    }

    public static long getTotalStorageSize() {
        // Both sizes come from StatFs on the data partition, so they describe internal storage
        // only.
        return FileUtils.getTotalBytes(new StatFs(Environment.getDataDirectory().getPath()));
    }

    public static long getFreeStorageSize() {
        return FileUtils.getAvailableBytes(new StatFs(Environment.getDataDirectory().getPath()));
    }

    public static void reportCleanFailedType(int type) {
        String.valueOf(type);
    }

    public static void enableStorageGovernance() {
        // Registrations and dispatches made before this call are ignored, since they check
        // `enabled` first.
        enabled = true;
    }

    public interface CleanTriggerCallback {
        /**
         * Handed to OneTouchCleanReportTask together with the clean state in
         * onActiveCleanTriggered.
         */
        void onCleanFinished(long cleanedSize);
    }

    public interface CleanSizeCallback {
        void onSizeCalculated(long cleanSize);
    }

    private static final String LRU_DURATION = "duration_lru";

}
