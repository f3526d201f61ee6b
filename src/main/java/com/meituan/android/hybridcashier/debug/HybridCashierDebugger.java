package com.meituan.android.hybridcashier.debug;

import com.meituan.android.hybridcashier.config.horn.HybridCashierHornConfig;

/**
 * The debug kit's switch of the hybrid cashier: while it is on, the router takes the setups it
 * holds (applied to the Horn setups) instead of the fetched ones.
 */
public class HybridCashierDebugger implements HybridCashierDebugSwitch {
    public boolean enabled;
    public String debugConfigJson;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void apply() {
        if (debugConfigJson != null) {
            HybridCashierHornConfig.INSTANCE.onChanged(true, debugConfigJson);
        }
    }
}
