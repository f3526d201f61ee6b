package com.meituan.android.hybridcashier.config;

import com.meituan.android.hybridcashier.cashier.HybridCashierSetting;
import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;

/**
 * Makes the setting a hybrid cashier page opens with.
 */
public final class HybridCashierSettingFactory {

    private HybridCashierSettingFactory() {
    }

    public static HybridCashierSetting create(HybridCashierConfig config) {
        return new HybridCashierSetting(config);
    }
}
