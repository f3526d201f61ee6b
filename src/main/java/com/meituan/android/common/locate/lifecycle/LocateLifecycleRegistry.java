/*
 * Delivers each event to its observers while the weakly held owner is still reachable. Once the
 * owner has been collected, any add, remove or dispatch clears the observer list and returns, so
 * observers are released with the owner. The copy-on-write list lets dispatch iterate a snapshot
 * while observers are added or removed, even from inside a callback.
 */
package com.meituan.android.common.locate.lifecycle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocateLifecycleRegistry extends LocateLifecycle {

    private final List<LocateLifecycleObserver> lifecycleObservers = new CopyOnWriteArrayList<>();

    private final WeakReference<LocateLifecycleOwner> mLifecycleOwner;

    public LocateLifecycleRegistry(LocateLifecycleOwner lifecycleOwner) {
        mLifecycleOwner = new WeakReference<>(lifecycleOwner);
    }

    @Override
    public void addObserver(@NonNull LocateLifecycleObserver observer) {
        if(mLifecycleOwner.get() == null) {
            lifecycleObservers.clear();
            return;
        }
        // Duplicates are kept, so an observer added twice is notified twice.
        lifecycleObservers.add(observer);
    }

    public void handleLifecycleEvent(@NonNull Event event) {
        if(mLifecycleOwner.get() == null) {
            lifecycleObservers.clear();
            return;
        }
        // Observers run in insertion order on the caller's thread; an exception from one stops the
        // rest.
        for(LocateLifecycleObserver observer : lifecycleObservers) {
            observer.onStatusChanged(event);
        }
    }

    @Override
    public void removeObserver(@NonNull LocateLifecycleObserver observer) {
        if(mLifecycleOwner.get() == null) {
            lifecycleObservers.clear();
            return;
        }
        lifecycleObservers.remove(observer);
    }
}
