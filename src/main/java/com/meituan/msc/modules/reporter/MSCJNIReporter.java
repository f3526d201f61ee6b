/*
 * Sends one immediate error metric for a JNI cache string failure. A shared reporter instance is
 * created on the first call.
 */
package com.meituan.msc.modules.reporter;

import androidx.annotation.Keep;

@Keep
public class MSCJNIReporter extends MSCReporter {
    private static final String TAG = "MSCJniReporter";
    private static volatile MSCJNIReporter Instance = null;

    public static void reportBaseCacheStringError() {
        if (Instance == null) {
            Instance = new MSCJNIReporter();
        }
        MSCLogger.logInfo(TAG,"MSCJNIReporter called");
        // sendImmediately sends this metric right away instead of leaving it to normal sending.
        Instance.record("msc.logic.cache.jni.error").sendImmediately();
    }
}
