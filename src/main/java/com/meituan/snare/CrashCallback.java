package com.meituan.snare;

/**
 * Told of each crash that Snare caught, after its report was written.
 */
public abstract class CrashCallback {
    public abstract void onCrash(String crashTime, boolean isOOM, boolean isJavaCrash);
}
