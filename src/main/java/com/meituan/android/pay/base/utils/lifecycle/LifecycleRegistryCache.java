/*
 * Keeps one LifecycleRegistry per LifecycleRegistryOwner in a shared static cache, and offers a
 * guarded way to attach observers to any LifecycleOwner. getRegistry reads cache entries and
 * releaseRegistry drops them; LifecycleUtils.destroy calls releaseRegistry after it dispatches
 * ON_DESTROY.
 */
package com.meituan.android.pay.base.utils.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.meituan.android.pay.base.utils.cache.WeakLoadingCache;

public final class LifecycleRegistryCache {

    public static final WeakLoadingCache<LifecycleRegistryOwner, LifecycleRegistry> REGISTRY_CACHE =
            WeakLoadingCache.create();

    public static boolean addObserverIfNotDestroyed(
            LifecycleOwner source, LifecycleObserver observer) {
        if (source == null) {
            return false;
        }
        // DESTROYED is the only state below INITIALIZED, so this is false only for a destroyed
        // owner; a null source has already returned false above, and nothing is registered in
        // either case.
        boolean didAdd = source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
        if (didAdd) {
            source.getLifecycle().addObserver(observer);
        }
        return didAdd;
    }

    public static LifecycleRegistry getRegistry(LifecycleRegistryOwner owner) {
        return REGISTRY_CACHE.get(owner);
    }

    public static void releaseRegistry(LifecycleRegistryOwner owner) {
        REGISTRY_CACHE.remove(owner);
    }

}
