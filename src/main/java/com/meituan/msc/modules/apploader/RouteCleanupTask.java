/*
 * Background job that makes sure the environment is fully initialised, then clears the routes
 * EngineManager holds for one app id.
 */
package com.meituan.msc.modules.apploader;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.EngineManager;

public final class RouteCleanupTask implements Runnable {
    public final String appId;

    public RouteCleanupTask(String appId) {
        this.appId = appId;
    }

    @Override
    public final void run() {
        MSCEnvHelper.ensureFullInited();
        EngineManager.clearRoute(appId);
    }
}
