/*
 * Base for the typed dispatchers. It pairs the listener map Weaver keeps for one interface with
 * services created by the service loader, and delivers an object to both through the subclass's
 * invoke. services is loaded only inside hasListeners, so dispatch reaches services only after
 * hasListeners has run once the loader is ready.
 */
package com.meituan.android.common.weaver.impl.listener;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.FfpTracker;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ListenerRegistry<T, B> {
    public static final FfpTracker LOG = new FfpTracker("dispatch", 2);

    /** The set Weaver.registerListener fills for this type. */
    public final ConcurrentHashMap<T, Boolean> listeners;
    /**
     * Null until hasListeners first sees the loader ready. After that it is an empty list or the
     * created services and is never reloaded.
     */
    public List<T> services;
    public final Class<T> serviceClass;

    public ListenerRegistry(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
        // Holds the map Weaver returns for this interface, so register and unregister write into
        // that map.
        this.listeners = Weaver.getInstance().listenersOf(serviceClass);
    }

    public abstract void invoke(T service, B object);

    public final void register(@NonNull T t) {
        listeners.put(t, true);
    }

    public final void unregister(@NonNull T t) {
        listeners.remove(t);
    }

    /**
     * Direct listeners go first, then services. One try wraps both loops, so an exception from any
     * invoke is logged and the rest of this object's recipients are skipped.
     */
    public final void dispatch(B object) {
        try {
            for (T key : listeners.keySet()) {
                invoke(key, object);
            }
            if (services != null) {
                for (T service : services) {
                    invoke(service, object);
                }
            }
        } catch (Throwable t) {
            LOG.logError(t);
        }
    }

    /**
     * Returns true if either source has entries. For example, with no services and one registered
     * listener it returns true.
     */
    public final boolean hasListeners() {
        boolean hasServices;
        // services are loaded lazily once the service loader is ready
        if (services == null && ServiceLoaderHelper.isLoaded()) {
            List<T> list = ServiceLoaderHelper.createAll(serviceClass, null);
            if (list == null || list.isEmpty()) {
                services = Collections.emptyList();
                hasServices = false;
            } else {
                services = list;
                hasServices = true;
            }
        } else {
            hasServices = services != null && !services.isEmpty();
        }
        return hasServices || !listeners.isEmpty();
    }
}
