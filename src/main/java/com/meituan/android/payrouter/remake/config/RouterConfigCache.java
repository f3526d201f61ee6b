/*
 * Supplies maps of DecisionProductTypeData keyed by name for a business type. loadConfig loads
 * through ConfigCache under the config name mapped to that type. getCachedConfig parses JSON once
 * per business type and keeps the result in a static map. An unmapped type or a parse error gives
 * an empty map.
 */
package com.meituan.android.payrouter.remake.config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.paybase.helper.ConfigCache;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionProductTypeData;

import java.util.HashMap;
import java.util.Map;

public final class RouterConfigCache {

    public static final HashMap<String, Map<String, DecisionProductTypeData>> cache = new HashMap<>();
    public static final HashMap<String, String> configNames = new HashMap<>();

    static {
        // The only mapping; any other business type makes loadConfig return an empty map.
        configNames.put("finance_cashier", "cashier_router_config");
    }

    public static Map<String, DecisionProductTypeData> loadConfig(String businessType) {
        String configName = configNames.get(businessType);
        if (TextUtils.isEmpty(configName)) {
            return new HashMap<>();
        }

        return ConfigCache.getInstance(configName)
                .load(new TypeToken<Map<String, DecisionProductTypeData>>() {
                });
    }

    public static Map<String, DecisionProductTypeData> parseConfig(String jsonString) {
        try {
            return GsonUtils2.getGson()
                    .fromJson(jsonString, new TypeToken<HashMap<String, DecisionProductTypeData>>() {
                    }.getType());
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * The cache is keyed by business type only: after getCachedConfig("a", j1), a call to
     * getCachedConfig("a", j2) returns the map parsed from j1 and ignores j2. A null parse result
     * is stored too, so the next call for that type parses again.
     */
    public static Map<String, DecisionProductTypeData> getCachedConfig(String businessType,
                                                                       String jsonString) {
        Map<String, DecisionProductTypeData> config = cache.get(businessType);
        if (config == null) {
            config = parseConfig(jsonString);
            cache.put(businessType, config);
        }
        return config;
    }
}
