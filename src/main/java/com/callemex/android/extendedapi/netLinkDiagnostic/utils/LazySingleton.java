/*
 * Double-checked lazy holder: getOrCreate calls the subclass's create under a lock on this holder,
 * and the volatile field publishes the built instance to other threads. As long as create returns
 * non-null, it runs at most once.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.utils;

public abstract class LazySingleton<T> {
    public volatile T instance;

    public abstract T create();

    public final T getOrCreate() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
