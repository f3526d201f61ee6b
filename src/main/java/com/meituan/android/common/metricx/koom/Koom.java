package com.meituan.android.common.metricx.koom;

import android.os.Debug;

import com.meituan.snare.FileLocator;

import java.io.File;

/**
 * Heap dumps for out-of-memory crashes: dumpHprofData writes one into Snare's crash folder, and
 * getHprofResult tells where it went, or why it failed.
 */
public final class Koom {
    private static final Koom instance = new Koom();

    private volatile String hprofResult = "";

    public static Koom getInstance() {
        return instance;
    }

    public void dumpHprofData(String reason) {
        try {
            File dir = FileLocator.instance.getCrashDir();
            File file = new File(dir, reason + "-" + System.currentTimeMillis() + ".hprof");
            Debug.dumpHprofData(file.getAbsolutePath());
            hprofResult = file.getAbsolutePath();
        } catch (Throwable e) {
            hprofResult = "failed: " + e;
        }
    }

    public String getHprofResult() {
        return hprofResult;
    }
}
