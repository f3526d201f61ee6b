/*
 * Turns an onTrimMemory level into the text written into exit records. Known framework levels get
 * fixed names.
 */
package com.meituan.metrics.exitinfo;

import android.content.ComponentCallbacks2;

/**
 * Names of the onTrimMemory levels, as written into exit records.
 */
public final class TrimMemoryReason {
    public static String fromLevel(int level) {
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                return "trim_memory_complete";
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                return "trim_memory_moderate";
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                return "trim_memory_background";
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                return "trim_memory_ui_hidden";
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                return "trim_memory_running_critical";
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                return "trim_memory_running_low";
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                return "trim_memory_running_moderate";
            default:
                // Any other level keeps its number, so level 99 gives "trim_memory_99".
                return "trim_memory_" + level;
        }
    }
}
