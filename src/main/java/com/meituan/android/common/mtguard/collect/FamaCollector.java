/*
 * Starts DFP id collection by calling fetchDfpId(false) on the collector manager's DFP manager,
 * logging and swallowing any Throwable so a failure never reaches the caller.
 */
package com.meituan.android.common.mtguard.collect;

import android.support.annotation.NonNull;

import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

public class FamaCollector{
    private CollectorManager mCollectorManager;
    public static boolean hasCollected = false;

    FamaCollector(@NonNull CollectorManager collectorManager) {
        mCollectorManager = collectorManager;
    }

    void start() {
        try {
            MTGuardLog.debug(MTGuardLog.TAG, "start fama");
            mCollectorManager.mDFPManager.fetchDfpId(false);
        } catch (Throwable e) {
            MTGuardLog.error(e);
            MTGuardLog.setErrorLogan(e);
        }
    }
}
