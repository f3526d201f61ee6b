/*
 * Registry handed out for null or unknown objects. Every getObservable call builds a fresh
 * NoOpObservable, so values written through it are discarded.
 */
package com.meituan.android.pay.base.utils.observable;

public final class NullObservableRegistry extends ObservableRegistry {

    @SuppressWarnings("all")
    @Override
    public final <T> Observable2<T> getObservable(Class<T> type) {
        return (Observable2<T>) new NoOpObservable(type);
    }
}
