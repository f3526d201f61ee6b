package com.meituan.android.hybridcashier.config.horn;

import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;

/**
 * Picks the Horn setup that serves the page the cashier is opened from: the first one whose pages
 * include it.
 */
public final class HybridCashierConfigSelector {

    private HybridCashierConfigSelector() {
    }

    public static HybridCashierConfig select(String page) {
        for (HybridCashierConfig config : HybridCashierHornConfig.configs) {
            if (config != null && config.isPageFeatureAvailable(page)) {
                return config;
            }
        }
        return null;
    }
}
