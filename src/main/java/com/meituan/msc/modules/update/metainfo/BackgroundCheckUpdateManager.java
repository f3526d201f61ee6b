/*
 * Schedules later background update checks for an engine by posting a BackgroundCheckUpdateTask on
 * the shared delayed executor. The time of the last check is kept in a volatile field, which
 * PredownloadCallback resets to 0 when a predownload fails. scheduleCheckUpdate obeys a preload
 * config switch and a configurable delay. scheduleCheckUpdateDelayed always waits 1000 and checks
 * neither.
 */
package com.meituan.msc.modules.update.metainfo;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

@ModuleName(name = "BackgroundCheckUpdateModule")
public final class BackgroundCheckUpdateManager extends ModuleBase {

    public volatile long lastCheckUpdateTime = 0;

    public final void scheduleCheckUpdate(MSCEngine mSCEngine) {
        if (MSCHornPreloadConfig.getInstance().getConfig().disableCheckUpdateAfterFP) {
            MSCLogger.log("BackgroundCheckUpdateManager", "disableCheckUpdateAfterFP");
            return;
        }
        if (mSCEngine != null) {
            long delay = MSCConfig.getBackgroundCheckUpdateDelay();
            MSCExecutors.delayedExecutor.postDelayed(new BackgroundCheckUpdateTask(this, mSCEngine), delay);
        }
    }

    public final void markCheckUpdateTime() {
        this.lastCheckUpdateTime = System.currentTimeMillis();
        MSCLogger.flush();
    }

    public static String getRuntimeKey(MSCEngine mSCEngine) {
        // Builds the key from the engine's hashCode in hex, so a hashCode of 255 gives
        // "MSCRuntime@ff". The engine must be non-null.
        return "MSCRuntime@" + Integer.toHexString(mSCEngine.hashCode());
    }

    public final void scheduleCheckUpdateDelayed(MSCEngine mSCEngine) {
        MSCExecutors.delayedExecutor.postDelayed(new BackgroundCheckUpdateTask(this, mSCEngine), 1000L);
    }
}
