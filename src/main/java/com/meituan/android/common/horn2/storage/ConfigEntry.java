/*
 * Holds one configuration's metadata and converts it to and from the string map that
 * FileLocalStorage writes to disk. Text fields map directly to keys, while the numeric and boolean
 * settings travel together as one JSON string under the horn key.
 */
package com.meituan.android.common.horn2.storage;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

/**
 * 描述一个配置文件的完整内容。
 */
public final class ConfigEntry {
    @NonNull
    public final String configKey;
    public long version;
    public boolean overTime;
    public long cacheDuration;
    public long pollDuration;
    // 查询参数
    public String query;
    // app升级后是否清除缓存
    public boolean cleanCacheForUpgrade;
    public String customer;
    public String etag;
    //debug配置
    public String debug;
    // 临时值的统计信息
    public String source;

    public boolean oldDomain = false;

    public ConfigEntry(@NonNull String configKey) {
        this.configKey = configKey;
    }

    /**
     * Missing keys give null for customer, debug and query, and oldDomain is true only for the
     * text 1. If horn is absent or not valid JSON, the exception is caught and version and the
     * other JSON-backed fields keep their current values. For a new entry that means 0 and false,
     * not the defaults below, which apply only when the JSON parses but lacks a key.
     */
    public void loadFrom(Map<String, String> map) {
        customer = map.get("customer");
        debug = map.get("debug");
        String hornJsonString = map.get("horn");
        query = map.get("query");
        if (map.containsKey("oldDomain")) {
            String oldDomainStr = map.get("oldDomain");
            oldDomain = "1".equals(oldDomainStr);
        } else {
            oldDomain = false;
        }
        try {
            JSONObject json = new JSONObject(hornJsonString);
            version = json.optLong("version", 0);
            overTime = json.optBoolean("overTime", false);
            cacheDuration = json.optLong("cacheDuration", 10);
            pollDuration = json.optLong("pollDuration", 0);
            cleanCacheForUpgrade = json.optBoolean("cleanCacheForUpgrade", false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // etag keeps its previous value when the map has no etag key.
        if (map.containsKey("etag")) {
            etag = map.get("etag");
        }
    }

    public void saveTo(Map<String, String> map) {
        map.put("customer", customer);
        map.put("etag", etag);
        map.put("debug", debug);
        map.put("query", query);
        map.put("oldDomain", oldDomain ? "1" : "0");
        try {
            JSONObject json = new JSONObject();
            {
                json.put("version", version);
                json.put("overTime", overTime);
                json.put("cacheDuration", cacheDuration);
                json.put("pollDuration", pollDuration);
                json.put("cleanCacheForUpgrade", cleanCacheForUpgrade);
            }
            map.put("horn", json.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * String concatenation turns null into the text null, so customer A with no etag hashes the
     * string Anull. loadConfig compares this value with the hash that saveConfig stored.
     */
    public String computeHash() {
        return String.valueOf((customer + etag).hashCode());
    }
}
