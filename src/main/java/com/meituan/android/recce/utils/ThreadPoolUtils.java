/*
 * Returns the serial executor supplied by the Jarvis thread library, for callers that need their
 * tasks run one at a time.
 */
package com.meituan.android.recce.utils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Executor;

public final class ThreadPoolUtils {
    private ThreadPoolUtils() {
    }

    public static Executor obtainSerialExecutor() {
        return Jarvis.obtainSerialExecutor();
    }
}
