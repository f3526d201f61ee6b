/*
 * Background job that waits for full environment initialisation, finds a runtime by the given app
 * id and records a launch event on its AppLoader's tracker. Which recording call runs depends on
 * the A or B preload flag.
 */
package com.meituan.msc.modules.apploader;

import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;

public final class StartLaunchTask implements Runnable {
    public final String appId;

    public StartLaunchTask(String appId) {
        this.appId = appId;
    }

    @Override
    public final void run() {
        MSCEnvHelper.ensureFullInited();
        MSCEngine runtime = EngineManager.getRuntimeByRouteId(appId);
        // With no matching runtime there is nothing to record. If neither the A nor the B flag is
        // set, the task also does nothing.
        if (runtime == null) {
            return;
        }
        if (ABTestFlags.isLaunchPausePreloadA()) {
            AppLoader appLoader = runtime.getService(AppLoader.class);
            appLoader.getLaunchTracker().recordEvent(appId, "startLaunch");
        } else if (ABTestFlags.isLaunchPausePreloadB()) {
            runtime.getService(AppLoader.class).getLaunchTracker().recordEventDefault();
        }
    }
}
