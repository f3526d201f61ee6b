/*
 * Builds pool threads named Retrofit-MT-Idle that drop to background priority before running their
 * task; ExecuteTask renames them while a request runs.
 */
package com.sankuai.meituan.retrofit2;


import java.util.concurrent.ThreadFactory;

public final class IdleThreadFactory implements ThreadFactory {
    // Runs the task at background thread priority
    public static void runWithLowPriority(Runnable runnable) {
        android.os.Process.setThreadPriority(10);
        runnable.run();
    }

    public IdleThreadFactory() {
    }

    public Thread newThread(Runnable runnable) {
        return new Thread(() -> runWithLowPriority(runnable), "Retrofit-MT-Idle");
    }
}
