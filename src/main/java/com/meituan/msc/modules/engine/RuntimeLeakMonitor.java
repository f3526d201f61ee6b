/*
 * Tracks runtimes in a WeakHashMap, so tracking alone never keeps one alive, and checks them in
 * two stages. checkAllLeaks scans tracked runtimes with no check pending. For each that looks
 * leaked now, it schedules a MemoryLeakCheckTask six minutes later and stores its future as the
 * entry's value. cancelCheck cancels a pending check and resets the entry.
 */
package com.meituan.msc.modules.engine;

import androidx.annotation.NonNull;

import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;

public final class RuntimeLeakMonitor {
    /**
     * A null value means tracked with no check scheduled; otherwise it holds that check's future.
     */
    public final static WeakHashMap<MSCEngine, ScheduledFuture<?>> trackedRuntimes = new WeakHashMap<>();

    public static void track(MSCEngine runtime) {
        MSCLogger.trace();
        synchronized (trackedRuntimes) {
            // containsKey stops an existing entry, and any scheduled future, from being reset to
            // null.
            if (!trackedRuntimes.containsKey(runtime)) {
                trackedRuntimes.put(runtime, null);
            }
        }
    }

    public static void checkAllLeaks() {
        MSCLogger.info("RuntimeMemoryLeakMonitor", "checkAllMSCRuntimeLeaks: start");
        synchronized (trackedRuntimes) {
            Set<Map.Entry<MSCEngine, ScheduledFuture<?>>> runtimes = trackedRuntimes.entrySet();
            for (Map.Entry<MSCEngine, ScheduledFuture<?>> entry : runtimes) {
                MSCEngine runtime = entry.getKey();
                // ScheduledFuture not null means the check task has been scheduled before.
                // Skip the rest code if scheduled.
                if (entry.getValue() != null) {
                    continue;
                }

                if (isSuspectedLeak(runtime)) {
                    MSCLogger.info("RuntimeMemoryLeakMonitor", "checkAllMSCRuntimeLeaks: schedule check after 6min");
                    WeakReference ref = new WeakReference(runtime);
                    ScheduledFuture<?> future = MSCExecutors.Delayed.schedule(new MemoryLeakCheckTask(ref), 6 * 60 * 1000L);
                    entry.setValue(future);
                }
            }
        }
    }

    // Whether the runtime should be treated as a possible leak.
    public static boolean isSuspectedLeak(@NonNull MSCEngine runtime) {
        MSCLogger.trace();
        // Checked in order: the current runtime is never suspected, a destroyed one always is, one
        // with no destroy time is not, and otherwise only one without a container is.
        if (runtime == EngineManager.getCurrentRuntime()) {
            return false;
        }

        if (runtime.destroyed) {
            return true;
        }

        if (runtime.getDestroyTime() <= 0) {
            return false;
        }

        if (runtime.getContainer() == null) {
            return true;
        }

        return false;
    }

    public static void cancelCheck(MSCEngine runtime) {
        MSCLogger.trace();
        synchronized (trackedRuntimes) {
            ScheduledFuture<?> sf = trackedRuntimes.get(runtime);
            if (sf != null) {
                sf.cancel(true);
            }
            // The entry is put back even for an untracked runtime, so cancelling also starts
            // tracking it.
            trackedRuntimes.put(runtime, null);
        }
    }
}
