/*
 * Offers static access to AB test results from three sources. getStrategy and getStrategyValue
 * share one process-wide ABTestCache, so a key's result stays fixed until that cache is cleared.
 * getEngineStrategy asks the engine's ABTestSource module. getContextStrategy and getFirstAbTest
 * query the manager directly on each call without touching the cache.
 */
package com.meituan.msc.common.abtest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.sankuai.meituan.abtestv2.ABTestFactory;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.abtestv2.mode.ABTestResult;

public final class ABTestFacade {
    public static final ABTestCache defaultStrategyCache = new ABTestCache();

    @Nullable
    public static ABTestResult getStrategy(@NonNull String key) {
        return defaultStrategyCache.getStrategy(key);
    }

    @Nullable
    public static String getStrategyValue(@NonNull String key) {
        return defaultStrategyCache.getStrategyValue(key);
    }

    @Nullable
    public static ABTestResult getEngineStrategy(@NonNull MSCEngine mSCEngine, @NonNull String key) {
        return mSCEngine.getModule(ABTestSource.class).getStrategy(key);
    }

    @Nullable
    public static ABTestResult getContextStrategy(@NonNull String key) {
        return ((ABTestManager) ABTestFactory.getInstance(MSCEnvHelper.getContext())).getStrategy(key);
    }

    @Nullable
    public static String getFirstAbTest() {
        return ((ABTestManager) ABTestFactory.getInstance(MSCEnvHelper.getContext())).getStrategyKey("ab_arena_msc_first_abtest");
    }
}
