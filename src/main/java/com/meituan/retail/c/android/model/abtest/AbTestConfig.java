package com.meituan.retail.c.android.model.abtest;

import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * Reads an experiment's group: the strategy key that ABTestLoader stored (through
 * AbTestStrategy.storage / storageDevice) under the experiment's test key.
 */
public final class AbTestConfig {

    private AbTestConfig() {
    }

    /** The stored strategy of testKey, or defaultStrategy when none is stored. */
    public static String getABTestStrategy(String testKey, String defaultStrategy) {
        String strategy = StorageUtil.getSharedValue(AppInitManager.getAppContext(), testKey);
        return TextUtils.isEmpty(strategy) ? defaultStrategy : strategy;
    }
}
