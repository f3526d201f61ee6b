package com.meituan.android.neohybrid.init;

import com.meituan.android.neohybrid.framework.NeoFramework;

/**
 * Whether the framework has been started (NeoFramework.init).
 */
public final class NeoInitGate {

    private NeoInitGate() {
    }

    public static boolean isInitialized() {
        return NeoFramework.initialized.get();
    }
}
