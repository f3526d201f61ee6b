package com.meituan.android.hybridcashier.config;

import com.meituan.android.hybridcashier.cashier.HybridCashierSetting;
import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;

/**
 * Checks and uses of a hybrid cashier setup.
 */
public final class HybridConfigUtils {

    private HybridConfigUtils() {
    }

    public static HybridCashierSetting newSetting(HybridCashierConfig config) {
        return HybridCashierSettingFactory.create(config);
    }

    /** The setup is there, switched on, and names its page. */
    public static boolean isEnabled(HybridCashierConfig config) {
        return config != null && config.isEnable() && config.getCashierUrl() != null;
    }
}
