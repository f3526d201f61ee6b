package com.meituan.android.hybridcashier.preset;

import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;

/**
 * The hybrid cashier setup shipped with the app (its preset config asset).
 */
public final class PresetConfigProvider {

    private PresetConfigProvider() {
    }

    public static HybridCashierConfig getConfig() {
        return PresetConfigLoader.loadPresetConfig();
    }
}
