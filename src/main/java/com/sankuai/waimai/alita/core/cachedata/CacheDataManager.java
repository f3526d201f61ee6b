package com.sankuai.waimai.alita.core.cachedata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Values the JS bundles keep between runs, by file key and data key, for the app's lifetime. */
public final class CacheDataManager {
    private static final CacheDataManager INSTANCE = new CacheDataManager();

    private final Map<String, Map<String, String>> files = new ConcurrentHashMap<>();

    public static CacheDataManager getInstance() {
        return INSTANCE;
    }

    public void setData(String fileKey, String dataKey, String value) {
        files.computeIfAbsent(fileKey, k -> new ConcurrentHashMap<>()).put(dataKey, value == null ? "" : value);
    }

    /** The stored value, or "" when none is stored. */
    public String getCacheData(String fileKey, String dataKey) {
        Map<String, String> file = files.get(fileKey);
        String value = file == null ? null : file.get(dataKey);
        return value == null ? "" : value;
    }
}
