package com.meituan.android.common.rootdetection;

import com.meituan.android.common.mtguard.MTGuard;

/**
 * STAND-IN for the device guard's native root and malware detection, which can't be had: it
 * answers what the guard stand-in (MTGuard) answers, so nothing is found.
 */
public final class RootDetectionProcessor {
    private static volatile boolean started;

    private RootDetectionProcessor() {
    }

    public static void startDetection() {
        started = true;
    }

    public static boolean getIsRoot() {
        return started && MTGuard.isRoot();
    }

    public static boolean getHasMalWare() {
        return started && MTGuard.hasMalware();
    }
}
