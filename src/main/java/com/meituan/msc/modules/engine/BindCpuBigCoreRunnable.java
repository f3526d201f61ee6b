/*
 * Runnable that calls the bridge's native big-core binding on whatever thread runs it and logs the
 * returned result; an Exception from the call is logged rather than thrown.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class BindCpuBigCoreRunnable implements Runnable {
    private final CatalystInstanceImpl catalystInstance;

    public BindCpuBigCoreRunnable(CatalystInstanceImpl impl) {
        this.catalystInstance = impl;
    }

    @Override
    public void run() {
        try {
            MSCLogger.info("AppService", "bindCpuBig result: " + catalystInstance.jniBindCpuBigCore());
        } catch (Exception e) {
            MSCLogger.error("AppService", "bindCpuBigCoreIfNeeded - jniBindCpuBigCore error", e);
        }
    }
}
