/*
 * Runs one memory poll. It reads the usage from MemoryMonitor.getMemoryUsage and passes it,
 * together with MemoryMonitor.foreground, first to MemoryMonitor.listener and then to each
 * non-null entry of MemoryMonitor.listeners.
 */
package com.meituan.retail.android.launchtask.homeready.memorymonitor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashSet;

public final class MemoryPollTask implements Runnable {
    /**
     * Shared instance with no fields; all of its inputs are MemoryMonitor static fields.
     */
    public static final MemoryPollTask INSTANCE = new MemoryPollTask();

    // Passes the current memory usage to the main listener and then to every registered listener.
    @Override
    public void run() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MemoryMonitor.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 9224363)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 9224363);
            return;
        }
        float usage = MemoryMonitor.getMemoryUsage();
        MemoryListener listener = MemoryMonitor.listener;
        // The main listener is not wrapped in a try block, so an exception from it ends run before
        // the registered listeners are reached.
        if (listener != null) {
            listener.onMemoryUsage(usage, MemoryMonitor.foreground);
        }
        Object[] objArr2 = {new Float(usage)};
        ChangeQuickRedirect changeQuickRedirect2 = MemoryMonitor.changeQuickRedirect;
        // If this guard accepts, the registered listeners are not called for this poll.
        if (PatchProxy.isSupport(objArr2, null, changeQuickRedirect2, 4418196)) {
            PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect2, 4418196);
            return;
        }
        for (MemoryListener memoryListener : MemoryMonitor.listeners) {
            if (memoryListener == null) {
                continue;
            }
            try {
                memoryListener.onMemoryUsage(usage, MemoryMonitor.foreground);
            } catch (Exception ignored) {
                // a failing listener must not stop the others
            }
        }
    }
}
