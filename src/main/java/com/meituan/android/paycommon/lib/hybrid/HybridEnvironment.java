package com.meituan.android.paycommon.lib.hybrid;

import com.meituan.android.neohybrid.init.NeoEnvironment;

/**
 * Makes sure the hybrid container's environment is set up before a hybrid pay page opens.
 */
public final class HybridEnvironment {

    private HybridEnvironment() {
    }

    public static void init() {
        NeoEnvironment.ensureInit();
    }
}
