/*
 * Drives a LifecycleRegistryOwner through its lifecycle by feeding events straight to the owner's
 * registry, so observers registered on that registry receive the matching callbacks. A typical
 * sequence is create, start, resume, then pause, stop and destroy; destroy also removes the
 * owner's entry from LifecycleRegistryCache.
 */
package com.meituan.android.pay.base.utils.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public final class LifecycleUtils {

    public static void create(LifecycleRegistryOwner owner) {
        owner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public static void destroy(LifecycleRegistryOwner owner) {
        LifecycleRegistry registry = owner.getLifecycleRegistry();
        // A registry still in INITIALIZED is marked CREATED before ON_DESTROY is dispatched to it.
        if (registry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            // Without this step the registry would be asked to move from INITIALIZED straight to
            // DESTROYED.
            registry.setCurrentState(Lifecycle.State.CREATED);
        }
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Released only after dispatch, so observers receive ON_DESTROY before the cache entry is
        // dropped.
        LifecycleRegistryCache.releaseRegistry(owner);
    }

    public static void markState(LifecycleRegistryOwner owner) {
        // Sets CREATED directly whatever the current state, rather than dispatching one event;
        // from RESUMED, for example, the registry steps back through STARTED to CREATED.
        owner.getLifecycleRegistry().setCurrentState(Lifecycle.State.CREATED);
    }

    public static void pause(LifecycleRegistryOwner owner) {
        owner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    public static void reset(LifecycleRegistryOwner owner) {
        // Implementers can rely on the order: restoreState always runs before clearState.
        owner.restoreState();
        owner.clearState();
    }

    public static void resume(LifecycleRegistryOwner owner) {
        owner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public static void start(LifecycleRegistryOwner owner) {
        owner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    public static void stop(LifecycleRegistryOwner owner) {
        owner.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * Goes through LifecycleRegistryCache, unlike getLifecycle, which asks the owner for its
     * registry; the two give the same object only if the owner returns the cached registry.
     */
    public static LifecycleRegistry getRegistry(LifecycleRegistryOwner owner) {
        return LifecycleRegistryCache.getRegistry(owner);
    }

    @NonNull
    public static Lifecycle getLifecycle(LifecycleRegistryOwner owner) {
        return owner.getLifecycleRegistry();
    }

}
