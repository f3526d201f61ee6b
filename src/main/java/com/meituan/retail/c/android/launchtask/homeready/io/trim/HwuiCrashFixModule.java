package com.meituan.retail.c.android.launchtask.homeready.io.trim;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.utils.LogUtils;

/**
 * Home-ready task: follows the memory trims the system asks of the app, so that a renderer (HWUI)
 * crash report carries the last trim level before it.
 */
public final class HwuiCrashFixModule extends MainAuroraTask {
    private static volatile int lastTrimLevel = -1;

    @Override
    public void init(@NonNull Application application) {
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                lastTrimLevel = level;
                LogUtils.log("trim", "onTrimMemory level:" + level);
            }

            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
            }
        });
    }

    /** The last trim level the system asked for, or -1. */
    public static int getLastTrimLevel() {
        return lastTrimLevel;
    }

    @NonNull
    @Override
    public String getName() {
        return "retail_v_hwui_crash_fix";
    }
}
