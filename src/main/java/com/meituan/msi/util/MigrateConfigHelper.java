/*
 * Holds a remotely delivered migration config and answers per-key questions from it.
 * registerMigrateConfigListener subscribes to a Horn key, and each successful update that parses
 * to a non-null map replaces the shared volatile map as a whole. Readers look keys up in that map.
 * Before any map arrives, or when a key is missing or has the wrong type, getSampleRate returns -1
 * and isApiEnabled falls back to the built-in default API set.
 */
package com.meituan.msi.util;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.HashSet;
import java.util.Map;

public final class MigrateConfigHelper {
    public static volatile Map<String, Object> migrateConfigCache;
    public static final HashSet defaultEnabledApis = new HashSet();

    static {
        defaultEnabledApis.add("api_request");
        defaultEnabledApis.add("api_web_socket");
        defaultEnabledApis.add("api_upload");
        defaultEnabledApis.add("api_download");
    }

    public static int getSampleRate(String key) {
        if (migrateConfigCache != null) {
            // The rate is stored under the key plus "_sample", so key "api_upload" reads
            // "api_upload_sample".
            Object sampleRate = migrateConfigCache.get(key + "_sample");
            if (sampleRate instanceof Number) {
                // Any Number is truncated by intValue, so a parsed 50.7 gives 50.
                return ((Number) sampleRate).intValue();
            }
        }
        return -1;
    }

    public static boolean isApiEnabled(String key) {
        if (migrateConfigCache != null) {
            Object enabled = migrateConfigCache.get(key);
            if (enabled instanceof Boolean) {
                return ((Boolean) enabled).booleanValue();
            }
        }
        return defaultEnabledApis.contains(key);
    }

    public static void registerMigrateConfigListener() {
        Horn.register("msi_migrate_config_android", new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                Map map;
                if (success) {
                    try {
                        map = (Map) JsonUtils.fromJson(result, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        if (map != null) {
                            // A failed parse or null result keeps the previous map.
                            migrateConfigCache = map;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        });
    }
}
