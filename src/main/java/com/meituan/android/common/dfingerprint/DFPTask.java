/*
 * Lazily creates one single-thread executor shared by all callers. Submitted notices run one at a
 * time, in the order they were submitted.
 */
package com.meituan.android.common.dfingerprint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one background thread the fingerprint collectors hand their notices to. */
public final class DFPTask {
    private static volatile ExecutorService executor;

    private DFPTask() {
    }

    public static ExecutorService obtainExecutor() {
        // Double-checked locking: the lock is taken only while the executor is unset.
        if (executor == null) {
            synchronized (DFPTask.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }
}
