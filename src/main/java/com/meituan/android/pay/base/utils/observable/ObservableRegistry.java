/*
 * Associates any object with a registry of Observable2 instances, one per class, so that values
 * such as a PayService can be published and looked up per object. forObject creates the registry
 * on first use, find only looks it up, and release clears it. Null and missing objects get a
 * NullObservableRegistry, whose writes are dropped.
 */
package com.meituan.android.pay.base.utils.observable;

import androidx.lifecycle.LifecycleOwner;

import com.meituan.android.pay.base.utils.cache.ComputingCache;
import com.meituan.android.pay.common.component.container.service.PayService;

@SuppressWarnings("ALL")
public class ObservableRegistry {

    public static final ComputingCache<Object, ObservableRegistry> INSTANCES =
            ComputingCache.of(ObservableFactory.INSTANCE);

    /**
     * Each class key gets its own Observable2, built on first request by the constructor that
     * takes that class.
     */
    public final ComputingCache<Class<?>, Observable2<?>> observablesByType =
            ComputingCache.of(Observable2::new);

    public static ObservableRegistry forObject(Object object) {
        if (object == null) {
            // Not cached: each call returns a fresh registry.
            return new NullObservableRegistry();
        } else {
            return INSTANCES.get(object);
        }
    }

    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public static ObservableRegistry find(Object object) {
        ObservableRegistry observableRegistry;
        if (object == null) {
            observableRegistry = new NullObservableRegistry();
        } else {
            // Uses peek instead of get; a null result falls back to a NullObservableRegistry
            // below.
            observableRegistry = INSTANCES.peek(object);
        }
        return observableRegistry != null ? observableRegistry : new NullObservableRegistry();
    }

    public static void release(Object object) {
        // Anyone still holding one of these Observable2 objects keeps a usable but emptied
        // instance that can no longer be reached through the registry.
        ObservableRegistry registry = INSTANCES.remove(object);
        if (registry != null) {
            for (Observable2<?> observable: registry.observablesByType.values()) {
                if (observable != null) {
                    observable.clear();
                }
            }

            registry.observablesByType.clear();
        }
    }

    public <T> Observable2<T> getObservable(Class<T> type) {
        // The unchecked cast matches because each entry was built from its own class key.
        return (Observable2<T>) observablesByType.get(type);
    }

    public final PayService getService() {
         // Returns the first non-null PayService registered, or the class default's value when
         // none is registered.
         return getObservable(PayService.class).getFirstValue();
    }

    public final <T> ObservableRegistry observeValue(Class<T> type, LifecycleOwner owner, T value) {
        getObservable(type).observe(owner, value);
        return this;
    }

    public final <T> ObservableRegistry addValue(Class<T> type, T value) {
        getObservable(type).add(value);
        return this;
    }
}
