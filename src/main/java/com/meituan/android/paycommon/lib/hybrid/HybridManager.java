package com.meituan.android.paycommon.lib.hybrid;

/**
 * Starts the hybrid pay pages' page tracking: the tracker with its hooks, on the application's
 * activity lifecycle.
 */
public final class HybridManager {
    private static final HybridManager INSTANCE = new HybridManager();
    public boolean initialized;

    public static HybridManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ActivityTracker.getInstance().registerHook();
        HybridLifecycleRegistry.registerLifecycleCallbacks();
    }
}
