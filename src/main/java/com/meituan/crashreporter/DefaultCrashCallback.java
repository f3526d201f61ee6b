package com.meituan.crashreporter;

import com.meituan.crashreporter.crash.CrashCallback;

/**
 * Lets every crash report go out.
 */
public class DefaultCrashCallback implements CrashCallback {
    @Override
    public boolean shouldReport(String crash, boolean isJavaCrash) {
        return true;
    }
}
