/*
 * Reads the storage strategy from Horn, a remote config service, and serves it through the
 * CacheConfigProvider queries. The JSON is taken from Horn's cache lazily on first use, on flush,
 * and whenever the registered callback reports new content. applyConfig swaps the JSON and clears
 * the parsed LRU and predownload caches, so those are rebuilt on their next read. Those two maps
 * are also persisted to CIPStorageCenter, and read back from there when Horn has none. Every typed
 * read goes through getValue and optValue, where the type of the default chooses the parser and
 * missing keys fall back to the base class values.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CipsStrategyController extends CacheConfigProvider.DefaultCacheConfigProvider {
    public static CipsStrategyController instance;
    /**
     * Application context, null until withContext is called. While it is null, the persisted
     * fallbacks and background writes are all skipped.
     */
    public Context context;
    public static final Object lock = new Object();
    /**
     * Parsed results kept between calls; null means the next read parses again, and applyConfig
     * sets both back to null.
     */
    public Map<String, CacheConfigProvider.LruGroupConfig> lruConfigCache;
    public Map<String, CacheConfigProvider.PredownloadConfig> predownloadCache;
    /**
     * The strategy config Horn holds under CIPSEnvironment.strategyName; null while Horn has none.
     */
    public volatile JSONObject config;
    /**
     * Only content that is present is applied; when Horn reports none, the previous config stays
     * in force.
     */
    public final HornCallback hornCallback = new HornCallback() {
        @Override
        public void onChanged(boolean present, String content) {
            if (present) {
                applyConfig(content);
            }
        }
    };

    public static synchronized CipsStrategyController getInstance() {
        if (instance == null) {
            instance = new CipsStrategyController();
        }
        return instance;
    }

    public CipsStrategyController withContext(Context context) {
        // Only a non-null application context is stored, so a null context or one without an
        // application context leaves the field unchanged.
        if (context != null && context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        }
        return this;
    }

    @Override
    public Map<String, CacheConfigProvider.LruGroupConfig> getBusinessLruConfigs() {
        // The lookup order is: the cached map, then the live Horn config (which is also saved to
        // storage), then the copy saved earlier, then the empty base map.
        Map<String, CacheConfigProvider.LruGroupConfig> ret = lruConfigCache;
        if (ret == null) {
            Map<String, JSONObject> tmp = loadCachedJsonMap("businessLRUConfig");
            if (tmp != null) {
                ret = parseLruConfigs(tmp);
                lruConfigCache = ret;
            } else {
                if (context != null) {
                    String content = CIPStorageCenter.instance(context, "mtplatform_cipsMetrics").getString("businessLRUConfig", null);
                    if (!TextUtils.isEmpty(content)) {
                        Map<String, CacheConfigProvider.LruGroupConfig> inner = null;
                        try {
                            // Malformed saved JSON is ignored, so the lookup falls through to the
                            // empty base map.
                            inner = parseLruConfigs(jsonToMap(new JSONObject(content), new JSONObject()));
                        } catch (Exception e) {
                            // ignore
                        }
                        if (inner != null) {
                            // save a copy
                            lruConfigCache = inner;
                            return inner;
                        }
                    }
                }
                ret = super.getBusinessLruConfigs();
                // The empty fallback is cached as well, so storage is not read again until
                // applyConfig clears the cache.
                lruConfigCache = ret;
            }
        }
        return ret;
    }

    @Override
    public Map<String, CacheConfigProvider.BusinessConfig> getBusinessConfigs() {
        // Nothing is cached here; each call rebuilds the map. Non-object entries come back as the
        // shared empty JSONObject and so get all the defaults below.
        Map<String, JSONObject> tmp = getConfigMap("businessConfiguration", null, new JSONObject());
        if (tmp == null) {
            return super.getBusinessConfigs();
        }

        Map<String, CacheConfigProvider.BusinessConfig> ret = new HashMap<>(tmp.size());
        for (Map.Entry<String, JSONObject> entry : tmp.entrySet()) {
            JSONObject inner = entry.getValue();
            // Defaults for missing fields: size Long.MAX_VALUE, empty path arrays, data clearing
            // off, cache clearing on.
            ret.put(entry.getKey(),
                    new CacheConfigProvider.BusinessConfig(optValue(inner, "size", Long.MAX_VALUE)
                    , optValue(inner, "config", new String[0])
                    , optValue(inner, "data", new String[0])
                    , optValue(inner, "enableClearData", false)
                    , optValue(inner, "cache", new String[0])
                    , optValue(inner, "enableClearCache", true)));
        }
        return ret;
    }

    /**
     * Registers the strategy key with Horn (a registered key is fetched again, and its callback
     * takes the new config) and reads the config Horn has cached for it.
     */
    @Override
    public void flush() {
        String name = CIPSEnvironment.strategyName;
        // Without a strategy name nothing is registered, and the current config is kept.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Horn.register(name, hornCallback);
        // Applies whatever Horn already has cached right away; applyConfig ignores an empty cache.
        applyConfig(Horn.accessCache(name));
    }

    /** Takes a new strategy config; the parsed LRU and predownload maps are read again from it. */
    public void applyConfig(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // The content is parsed before the lock is taken, so malformed content leaves the old
            // config and caches untouched and is only logged.
            JSONObject json = new JSONObject(content);
            synchronized (this) {
                config = json;
                lruConfigCache = null;
                predownloadCache = null;
            }
        } catch (Exception e) {
            Logger2.errorFormat("CIPSStrategyController", "applyConfig error:", e.getLocalizedMessage());
        }
    }

    @Override
    public List<String> getZombieFiles() {
        // The shared empty list from the base class is returned unless the "zombieFiles" array has
        // entries. Missing or null entries become "", which ZombieFileCleaner skips.
        List<String> ret = super.getZombieFiles();
        JSONArray tmpZombieFiles = getValue("zombieFiles", new JSONArray());
        int count = tmpZombieFiles.length();
        if (count > 0) {
            ret = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ret.add(tmpZombieFiles.optString(i, ""));
            }
        }
        return ret;
    }

    @Override
    public synchronized Map<String, CacheConfigProvider.PredownloadConfig> getPredownloadConfigs() {
        synchronized (lock) {
            // Only a non-empty cache is returned, so an empty result is worked out again on every
            // call.
            if (predownloadCache != null && predownloadCache.size() > 0) {
                return predownloadCache;
            }
        }

        Map<String, CacheConfigProvider.PredownloadConfig> ret;
        // Uses the same lookup order as getBusinessLruConfigs: live config, then the saved copy,
        // then the empty base map.
        Map<String, JSONObject> tmp = loadCachedJsonMap("predownloadConfig");
        if (tmp != null) {
            ret = parsePredownloadConfigs(tmp);
            predownloadCache = ret;
        } else {
            if (context != null) {
                String content = CIPStorageCenter.instance(context, "mtplatform_cipsMetrics").getString("predownloadConfig", null);
                if (!TextUtils.isEmpty(content)) {
                    Map<String, CacheConfigProvider.PredownloadConfig> inner = null;
                    try {
                        inner = parsePredownloadConfigs(jsonToMap(new JSONObject(content), new JSONObject()));
                    } catch (Exception e) {
                        // ignore
                    }
                    if (inner != null) {
                        // save a copy
                        predownloadCache = inner;
                        return inner;
                    }
                }
            }
            ret = super.getPredownloadConfigs();
            predownloadCache = ret;
        }
        return ret;
    }

    @Override
    public CIPSStrategy.LowFreqConfig getLflsTransConfig() {
        JSONObject tmp = getValue("lflsTransConfig", new JSONObject());
        // A missing "lflsTransConfig" object gives all defaults: enable true, storage_percent
        // 0.13, active_day 7, passed to LowFreqConfig in that order.
        return new CIPSStrategy.LowFreqConfig(optValue(tmp, "enable", true), optValue(tmp, "storage_percent", 0.13), optValue(tmp, "active_day", 7));
    }

    @Override
    public CacheConfigProvider.LruGroupConfig getDefaultLruConfig() {
        synchronized (this) {
        }
        return super.getDefaultLruConfig();
    }

    public CIPSStrategy.LRUConfig createLruConfig(JSONObject object, String[] defWhiteList) {
        if (object == null) {
            return null;
        }
        String[] whiteList = optValue(object, "whitelist", new String[0]);
        // The group whitelist comes first, then the tier's own entries; for example, group ["x"]
        // and tier ["y"] give ["x", "y"]. defWhiteList must not be null.
        List<String> realWhiteList = new ArrayList<>(Arrays.asList(defWhiteList));
        realWhiteList.addAll(Arrays.asList(whiteList));
        return new CIPSStrategy.LRUConfig(optValue(object, "maxSize", 0), optValue(object, "duration", 0), realWhiteList, optValue(object, "strategy", ""));
    }

    public Map<String, JSONObject> loadCachedJsonMap(final String key) {
        // Returns null when the key is missing or holds an empty object, and in that case nothing
        // is saved.
        Map<String, JSONObject> tmp = getConfigMap(key, null, new JSONObject());
        if (tmp != null) {
            // 将当前配置异步保存到本地
            if (context != null) {
                // The raw JSON is read now and written later on a new thread named after the key.
                // This saved string is what the storage fallbacks parse when Horn has no config.
                final JSONObject json = getValue(key, new JSONObject());
                Jarvis.newThread(key, new Runnable() {
                    @Override
                    public void run() {
                        CIPStorageCenter.instance(context, "mtplatform_cipsMetrics").setString(key, json.toString());
                    }
                }).start();
            }
        }
        return tmp;
    }

    public boolean syncBooleanValue(String key, boolean def) {
        // optBoolean returns the given default only when the key is missing or not a boolean. So
        // if reads with the defaults true and false agree, the config holds a real value, and that
        // value is saved for later.
        boolean ret = getValue(key, true); // 两种默认值下结果一致，说明配置中存在该值
        if (ret == getValue(key, false)) {
            if (context != null) {
                CIPStorageCenter.instance(context, "mtplatform_cipsMetrics").setBoolean(key, ret);
            }
            return ret;
        } else {
            if (context != null) {
                // When the key is missing from the config, the last saved value is used, or def if
                // nothing was ever saved.
                return CIPStorageCenter.instance(context, "mtplatform_cipsMetrics").getBoolean(key, def);
            }
            return def;
        }
    }

    public synchronized <T> Map<String, T> getConfigMap(String key, Map<String, T> defValue, T innerDef) {
        // A missing key or an empty object returns defValue unchanged; getOwnerReportConfigs
        // relies on this to fall back to the base map.
        JSONObject json = getValue(key, new JSONObject());
        if (json.length() == 0) {
            return defValue;
        }
        return jsonToMap(json, innerDef);
    }

    public <T> Map<String, T> jsonToMap(JSONObject json, T innerDef) {
        Map<String, T> ret = new HashMap<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // innerDef chooses the parser for every value. For example, {"a":2,"b":"x"} with
            // innerDef 1 gives a=2 and b=1, because "x" cannot be read as an int.
            T value = optValue(json, key, innerDef);
            ret.put(key, value);
        }
        return ret;
    }

    /**
     * The runtime type of def selects the parser. A null def or an unsupported type throws
     * CIPRuntimeException. Errors propagate when CIPSGlobals.debugEnabled is set and become def
     * otherwise.
     */
    public <T> T optValue(JSONObject root, String key, T def) {
        if (root == null) {
            return def;
        }
        Logger2.debugFormat("CIPSStrategyController", "optStrategy key:", key, "，value:", root.opt(key));
        try {
            if (def instanceof Boolean) {
                return (T) ((Boolean) root.optBoolean(key, (Boolean) def));
            } else if (def instanceof Integer) {
                return (T) ((Integer) root.optInt(key, (Integer) def));
            } else if (def instanceof Long) {
                return (T) ((Long) root.optLong(key, (Long) def));
            } else if (def instanceof Double) {
                return (T) ((Double) root.optDouble(key, (Double) def));
            } else if (def instanceof String) {
                return (T) root.optString(key, (String) def);
            } else if (def instanceof JSONObject) {
                JSONObject tmp = root.optJSONObject(key);
                return (T) (tmp != null ? tmp : def);
            } else if (def instanceof JSONArray) {
                JSONArray tmp = root.optJSONArray(key);
                return (T) (tmp != null ? tmp : def);
            } else if (def instanceof String[]) {
                // For example, ["a", 1] gives {"a", "1"}; a missing or empty array returns def
                // itself, not a new array.
                JSONArray tmp = root.optJSONArray(key);
                if (tmp == null || tmp.length() == 0) {
                    return def;
                }
                int len = tmp.length();
                String[] ret = new String[len];
                for (int i = 0; i < len; i++) {
                    ret[i] = tmp.optString(i);
                }
                return (T) ret;
            }
            throw new CIPRuntimeException((short) 1, "key:" + key + " def:" + def);
        } catch (Throwable e) {
            if (CIPSGlobals.debugEnabled) {
                throw e;
            } else {
                return def;
            }
        }
    }

    public synchronized <T> T getValue(String key, T def) {
        // The config is loaded from Horn's cache on first use. Once it is set, only applyConfig
        // replaces it.
        if (config == null && !TextUtils.isEmpty(CIPSEnvironment.strategyName)) {
            applyConfig(Horn.accessCache(CIPSEnvironment.strategyName));
        }
        return optValue(config, key, def);
    }

    public synchronized Map<String, CacheConfigProvider.LruGroupConfig> parseLruConfigs(Map<String, JSONObject> tmp) {
        Map<String, CacheConfigProvider.LruGroupConfig> tmpLru = new HashMap<>(tmp.size());
        for (Map.Entry<String, JSONObject> entry : tmp.entrySet()) {
            tmpLru.put(entry.getKey(), parseLruConfig(entry.getValue()));
        }
        return tmpLru;
    }

    public CacheConfigProvider.LruGroupConfig parseLruConfig(JSONObject item) {
        if (item == null) {
            return null;
        }
        // The group whitelist is read once, then both merged into each tier and kept as the group
        // list. A tier object that is missing makes that tier null.
        String[] whiteList = optValue(item, "whitelist", new String[0]);
        return new CacheConfigProvider.LruGroupConfig(optValue(item, "enable", true)
                , createLruConfig(item.optJSONObject("lfls"), whiteList)
                , createLruConfig(item.optJSONObject("normal"), whiteList)
                , createLruConfig(item.optJSONObject("lf"), whiteList)
                , createLruConfig(item.optJSONObject("mf"), whiteList)
                , createLruConfig(item.optJSONObject("hf"), whiteList)
                , Arrays.asList(whiteList));
    }

    public Map<String, CacheConfigProvider.PredownloadConfig> parsePredownloadConfigs(Map<String, JSONObject> tmp) {
        Map<String, CacheConfigProvider.PredownloadConfig> ret = new HashMap<>(tmp.size());
        for (Map.Entry<String, JSONObject> entry : tmp.entrySet()) {
            JSONObject value = entry.getValue();
            CacheConfigProvider.PredownloadConfig config = new CacheConfigProvider.PredownloadConfig();
            // Defaults for missing fields: disabled, duration -1, no white list entries.
            config.setEnabled(optValue(value, "enable", false));
            config.setDuration(optValue(value, "duration", -1));
            config.addWhiteList(optValue(value, "white_list", new String[0]));
            ret.put(entry.getKey(), config);
        }
        return ret;
    }

    @Override
    public double getReportRate() {
        // The base rate is the default, so release builds report at 0 unless the config sets
        // "storageOwnerReportRate".
        return getValue("storageOwnerReportRate", super.getReportRate());
    }

    @Override
    public Map<String, Integer> getOwnerReportConfigs() {
        // Non-numeric values become 1, and a missing or empty entry gives the base debug-only map.
        return getConfigMap("storageOwnerReportConfig", super.getOwnerReportConfigs(), 1);
    }

    @Override
    public boolean isOneTouchCleanEnabled() {
        return getValue("user_one_touch_clean_enabled", Boolean.FALSE);
    }

    @Override
    public <T> T getOption(String key, T def) {
        return getValue(key, def);
    }

    @Override
    public long getConfigLimit() {
        // 50 * 1024 = 51200, the same as the base default.
        return getValue("configLimit", 50 * 1024L);
    }

    @Override
    public boolean isLruCleanReportEnabled() {
        // Uses the config value if it has one; otherwise the last saved value, and failing that
        // the debug flag.
        return syncBooleanValue("lruCleanReportEnabled", super.isLruCleanReportEnabled());
    }

    @Override
    public boolean isFileDownloadReportEnabled() {
        return syncBooleanValue("fileDownloadReportEnabled", super.isFileDownloadReportEnabled());
    }

    @Override
    public long getCacheCleanMinInterval() {
        // 7 * 24 * 3600 = 604800 seconds, the same as the base default.
        return getValue("cacheCleanMinInterval", 7 * 24 * 3600L);
    }
}
