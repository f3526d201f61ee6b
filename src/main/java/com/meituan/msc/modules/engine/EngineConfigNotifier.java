package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Told when the rollback config changes; engines read the switches through MSCHornRollbackConfig
 * when they need them, so the change is logged.
 */
public final class EngineConfigNotifier {

    private EngineConfigNotifier() {
    }

    public static void onRollbackConfigChanged() {
        MSCLogger.i("EngineConfigNotifier", "rollback config changed");
    }
}
