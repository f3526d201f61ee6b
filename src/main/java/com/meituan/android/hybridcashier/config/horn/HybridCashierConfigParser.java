package com.meituan.android.hybridcashier.config.horn;

import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;

/**
 * The Horn setup for a cashier opened from page: with the blacklist rule on, the one that serves
 * the page; with it off, the first setup, whose pages the router checks itself.
 */
public final class HybridCashierConfigParser {

    private HybridCashierConfigParser() {
    }

    public static HybridCashierConfig getConfig(boolean enableBlacklist, String page) {
        if (enableBlacklist) {
            return HybridCashierConfigSelector.select(page);
        }
        return HybridCashierHornConfig.configs.isEmpty() ? null : HybridCashierHornConfig.configs.get(0);
    }
}
