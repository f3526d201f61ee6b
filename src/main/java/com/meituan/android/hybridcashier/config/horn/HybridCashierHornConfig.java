package com.meituan.android.hybridcashier.config.horn;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.hybridcashier.config.HybridConfigManager;
import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;
import com.meituan.android.paybase.utils.GsonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The hybrid cashier setups of the Horn key hybrid_cashier_configurations_android, as last
 * fetched; a fetch that fails or does not parse keeps the ones before.
 */
public final class HybridCashierHornConfig implements HornCallback {
    public static final String KEY = "hybrid_cashier_configurations_android";
    public static final HybridCashierHornConfig INSTANCE = new HybridCashierHornConfig();
    public static volatile List<HybridCashierConfig> configs = new ArrayList<>();

    private HybridCashierHornConfig() {
    }

    /** Asks Horn for the setups again (at start and when the user changes). */
    public static void refresh() {
        Horn.register(KEY, INSTANCE);
    }

    @Override
    public void onChanged(boolean success, String result) {
        if (!success || TextUtils.isEmpty(result)) {
            return;
        }
        try {
            List<HybridCashierConfig> parsed = GsonUtils2.getGsonWithAdapter().fromJson(result,
                    new TypeToken<List<HybridCashierConfig>>() {
                    }.getType());
            if (parsed != null) {
                configs = parsed;
                HybridConfigManager.getInstance().notifyParsed(result);
            }
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("HybridCashierHornConfig_onChanged", e.getMessage());
        }
    }
}
