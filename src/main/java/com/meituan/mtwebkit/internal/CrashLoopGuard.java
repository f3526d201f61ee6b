/*
 * Keeps a per-process count of unexpected crashes in MTWebViewConfigManager, keyed by this
 * process's name, which isCrashLoop reads back. recordCrash adds one only while active is set and
 * the mode is 2. resetCrashCountOnce zeroes the count and clears active, after which recordCrash
 * does nothing unless active is set again.
 */
package com.meituan.mtwebkit.internal;

public final class CrashLoopGuard {

    public static final String crashCountKey = MTWebViewContext.getProcessName();

    public static boolean active = true;

    public static void resetCrashCountOnce() {
        if (active) {
            MTWebViewConfigManager.setUnexpectedCrashCountForProcess(crashCountKey, 0);
            active = false;
        }
    }

    public static void recordCrash() {
        if (active) {
            if (MTWebViewManager.getMode() != 2) {
                // Any mode other than 2 stops counting for the rest of the process, and the stored
                // count is left as it was.
                active = false;
            } else {
                int oldCount = MTWebViewConfigManager.getUnexpectedCrashCountForProcess(crashCountKey);
                MTWebViewConfigManager.setUnexpectedCrashCountForProcess(crashCountKey, oldCount + 1);
            }
        }
    }

    // More than five unexpected crashes in this process count as a crash loop.
    public static boolean isCrashLoop() {
        return MTWebViewConfigManager.getUnexpectedCrashCountForProcess(crashCountKey) > 5;
    }

    public static void resetCrashCount() {
        MTWebViewConfigManager.setUnexpectedCrashCountForProcess(crashCountKey, 0);
    }
}
