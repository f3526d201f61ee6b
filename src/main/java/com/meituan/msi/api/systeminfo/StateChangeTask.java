/*
 * Handles one device state broadcast. It builds a map holding only the value that the intent's
 * action changed and passes that same map to each live state listener.
 */
package com.meituan.msi.api.systeminfo;

import android.content.Intent;

import com.meituan.msi.saferun.SafeRunTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

public final class StateChangeTask extends SafeRunTask {
    public final Intent intent;

    public StateChangeTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void execute() {
        // With no listeners registered, the state is not built at all.
        if (!SystemStateMonitor.stateListeners.isEmpty()) {
            Map<String, Object> state = SystemStateMonitor.buildState(false, this.intent.getAction());
            // An action that matches no known state gives an empty map, and no listener is called.
            if (!state.isEmpty() && !state.isEmpty()) {
                Iterator iterator = SystemStateMonitor.stateListeners.iterator();

                while(true) {
                    while(true) {
                        WeakReference listenerRef;
                        SystemStateMonitor.StateListener listener;
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            // Null entries and references whose listener was collected are
                            // skipped. The set's iterator walks a snapshot, so listeners added
                            // meanwhile are not seen.
                            listenerRef = (WeakReference)iterator.next();
                        } while(listenerRef == null);

                        listener = (SystemStateMonitor.StateListener)listenerRef.get();
                        if (listener != null) {
                            listener.onStateChanged(state);
                        }
                    }
                }
            }
        }
    }
}
