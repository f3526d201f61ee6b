package com.meituan.android.hybridcashier.config.horn;

import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;

import java.util.List;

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
        List<? extends HybridCashierConfig> configs = HybridCashierHornConfig.configs;
        return configs.isEmpty() ? null : configs.get(0);
    }
}
