/*
 * Holds flag-change listeners through weak references and calls each live one with the new input
 * state, dropping any that have been collected; the list is created on the first register.
 */
package com.meituan.passport.module;

import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class WeakListenerRegistry implements InputModule {
    public ArrayList listeners;

    @Override
    public final void register(FlagChangeListener callback) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        // Each call adds a new reference, so a listener registered twice is notified twice per
        // change.
        this.listeners.add(new WeakReference(callback));
    }

    public final void notifyStateChanged(boolean hasInput) {
        ArrayList listeners = this.listeners;
        // Before any register the list is null and a notification does nothing.
        if (listeners != null) {
            Iterator iterator = listeners.iterator();
            // Collected listeners are removed through the iterator itself, which lets the list
            // shrink during the loop without a ConcurrentModificationException.
            while (iterator.hasNext()) {
                FlagChangeListener listener = (FlagChangeListener) ((WeakReference) iterator.next()).get();
                if (listener != null) {
                    listener.onFlagChanged(hasInput);
                    continue;
                }
                // Drop listeners that have been garbage-collected
                iterator.remove();
            }
        }
    }

    public static WeakListenerRegistry create() {
        return new WeakListenerRegistry();
    }
}
