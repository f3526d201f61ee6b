/*
 * One untyped field serves three roles: a list of listeners that receive foreground and background
 * events, a FingerprintConfig2 read through the ValueSupplier interface, or a tag string. The
 * constructor used decides which role an instance can play, because notifyForeground and
 * notifyBackground cast the field to List while get casts it to FingerprintConfig2. getInstance
 * lazily creates the list-backed instance with double-checked locking, and the volatile field
 * makes the published instance visible to other threads.
 */
package com.dianping.base.push.medusa;

import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.sankuai.meituan.Lifecycle.ForegroundListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ForegroundObserverHub implements ValueSupplier {
    public static volatile ForegroundObserverHub instance = null;
    // Holds the listener list, a FingerprintConfig2 or a tag, depending on how the instance was created.
    public Object listeners;

    public static ForegroundObserverHub getInstance() {
        if (instance == null) {
            synchronized (ForegroundObserverHub.class) {
                if (instance == null) {
                    instance = new ForegroundObserverHub(0);
                }
            }
        }
        return instance;
    }

    /**
     * Any value other than 1 creates the listener list; passing 1 leaves the field null.
     */
    public ForegroundObserverHub(int i) {
        if (i != 1) {
            this.listeners = new CopyOnWriteArrayList();
        }
    }

    public ForegroundObserverHub(FingerprintConfig2 config) {
        this.listeners = config;
    }

    public static ValueSupplier wrap(FingerprintConfig2 config) {
        return new ForegroundObserverHub(config);
    }

    public final void notifyForeground() {
        // A CopyOnWriteArrayList iterator walks a snapshot, so listeners added or removed during
        // dispatch do not change the current pass.
        Iterator it = ((List) this.listeners).iterator();
        while (it.hasNext()) {
            ((ForegroundListener) it.next()).onForeground();
        }
    }

    public final void notifyBackground() {
        Iterator it = ((List) this.listeners).iterator();
        while (it.hasNext()) {
            ((ForegroundListener) it.next()).onBackground();
        }
    }

    public final void log(String format, Object... args) {
        String.format(format, args);
    }

    public final void logTopStateChange(Object... args) {
        String.format("Dispatch top state change event for position %d with top stage = %s", args);
    }

    public final ForegroundObserverHub withTopLinearLayoutManagerTag() {
        // This replaces whatever the field held, so afterwards the instance no longer holds
        // listeners or a config.
        this.listeners = "TopLinearLayoutManager";
        return this;
    }

    @Override
    public final Object get() {
        // The field must hold a FingerprintConfig2 here, which only the config constructor or wrap
        // guarantees.
        return FingerprintConfig2.read((FingerprintConfig2) this.listeners);
    }
}
