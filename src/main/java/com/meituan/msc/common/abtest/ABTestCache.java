/*
 * Caches AB test results per key in a concurrent map and queries the AB test manager only for keys
 * not yet cached. A key the manager has no result for is stored as a placeholder. Later calls for
 * that key return the placeholder without querying again, until clear empties the map.
 */
package com.meituan.msc.common.abtest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.extern.ContextGetter;
import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.meituan.abtestv2.ABTestFactory;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.abtestv2.mode.ABTestResult;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ABTestCache {
    public ConcurrentHashMap<String, ABTestResult> strategyMap = new ConcurrentHashMap<>();

    @Nullable
    public final ABTestResult getStrategy(@NonNull String key) {
        ContextGetter contextGetter = MSCEnvHelper.CONTEXT_GETTER;
        ABTestResult aBTestResult;
        if (this.strategyMap.containsKey(key)) {
            aBTestResult = this.strategyMap.get(key);
        } else {
            // The context getter is cast to the default implementation to obtain the context
            // passed to the manager.
            aBTestResult = ((ABTestManager) ABTestFactory.getInstance(((MSCEnvHelper.DefaultContextGetter) contextGetter).getContext())).getStrategy(key);
            if (aBTestResult != null) {
                this.strategyMap.put(key, aBTestResult);
            } else {
                // 未命中时缓存空结果，避免重复查询
                ABTestResult placeholder = new ABTestResult();
                placeholder.key = key;
                placeholder.testKey = key;
                placeholder.params = new HashMap<>();
                placeholder.extraParams = new HashMap<>();
                this.strategyMap.put(key, placeholder);
                aBTestResult = placeholder;
            }
        }
        // A lookup that misses returns the cached placeholder (its testKey, empty params and
        // extras), on the first call and on later calls for that key.
        return aBTestResult;
    }

    @Nullable
    public final String getStrategyValue(@NonNull String key) {
        ABTestResult strategy = getStrategy(key);
        if (strategy == null) {
            return null;
        }
        // For a placeholder this is its strategyKey, which the placeholder code above does not
        // set.
        return strategy.strategyKey;
    }

    public final void clear() {
        // Placeholders are removed too, so each key is queried again on its next lookup.
        this.strategyMap.clear();
    }
}
