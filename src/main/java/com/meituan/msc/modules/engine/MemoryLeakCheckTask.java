/*
 * Delayed second look at one runtime that RuntimeLeakMonitor found suspicious, reaching it only
 * through a WeakReference so the pending task does not keep it alive. A collected runtime needs
 * nothing further. If it is still suspected, a destroyed runtime is reported as a leak and a live
 * one as a possible leak, then dropped from tracking. Otherwise its entry is reset to null so a
 * later scan may schedule it again.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;

public final class MemoryLeakCheckTask implements Runnable {
    public final WeakReference ref;

    public MemoryLeakCheckTask(WeakReference ref) {
        this.ref = ref;
    }

    @Override
    public void run() {
        MSCLogger.info("RuntimeMemoryLeakMonitor", "MSCRuntimeCheckAfterGC: start");
        MSCEngine runtime = (MSCEngine) ref.get();

        if (runtime != null) {
            if (RuntimeLeakMonitor.isSuspectedLeak(runtime)) {
                if (runtime.destroyed) {
                    MSCLogger.info("RuntimeMemoryLeakMonitor", "MSCRuntimeCheckAfterGC: MSC_RUNTIME_LEAK");
                    runtime.getReporter().report("MSCRuntimeLeak");
                } else {
                    MSCLogger.info("RuntimeMemoryLeakMonitor", "MSCRuntimeCheckAfterGC: MSC_RUNTIME_POSSIBLE_LEAK");
                    runtime.getReporter().report("MSCRuntimePossibleLeak");
                }

                synchronized (RuntimeLeakMonitor.trackedRuntimes) {
                    RuntimeLeakMonitor.trackedRuntimes.remove(runtime);
                }
            } else {
                synchronized (RuntimeLeakMonitor.trackedRuntimes) {
                    RuntimeLeakMonitor.trackedRuntimes.put(runtime, null);
                }
            }
        }
    }
}
