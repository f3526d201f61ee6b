/*
 * Gathers the settings that CIPSGlobals installs: debug flag, task executor, reporter and cache
 * config provider. A new instance starts with the debug flag, executor and reporter the globals
 * hold at that moment, and init passes a filled-in copy to CIPSGlobals.init.
 */
package com.meituan.android.cipstorage;

import android.content.Context;

import com.meituan.android.common.metricx.utils.Logger2;

public final class CIPSEnvironment {
    public boolean    debug = CIPSGlobals.debugEnabled;
    
    public TaskExecutor executor = CIPSGlobals.executor;
    public static String strategyName;
    public CacheConfigProvider storage;
    public Reporter           reporter = CIPSGlobals.reporter;

    /**
     * Works on a fresh copy rather than on this object. The storage field of this object is not
     * read; the copy always gets the CipsStrategyController singleton bound to the given context.
     * A null reporter or executor is replaced with a new default.
     */
    public final void init(Context context) {
        CIPSEnvironment config = new CIPSEnvironment();
        config.reporter = this.reporter != null ? this.reporter : new CIPSReporter();
        config.debug           = this.debug;
        CipsStrategyController controller = CipsStrategyController.getInstance();
        controller.withContext(context);
        config.storage = controller;
        config.executor        = this.executor != null ? this.executor : new HandlerIdleScheduler();
        // strategyName is static, so a name set before init is kept.
        if (strategyName == null) {
            strategyName = "cips_strategy_mt";
        }
        CIPSGlobals.init(context, config);
        Logger2.info("CIPSMEnvironment", "init");
    }
}
