/*
 * Routes app lifecycle events to per-app listeners, whether they come from a direct call or from
 * an event posted in another process. One lazily created instance loads every AppLifecycleListener
 * through ServiceLoaderHelper when it is built. It then registers an observer with
 * MultiProcessManager under a key derived from MSCAppLifecycleParcel, and that observer unpacks
 * each incoming parcel into dispatch. dispatch picks the first listener whose app id matches and
 * checks that the listener declares the lifecycle. It then invokes the listener and reports how
 * long the callback took.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.text.TextUtils;

import com.android.meituan.multiprocess.MultiProcessManager;
import com.android.meituan.multiprocess.event.EventKeys;
import com.android.meituan.multiprocess.event.EventListener2;
import com.android.meituan.multiprocess.event.ListenerWrapper;
import com.meituan.android.httpdns.ClassUtils;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AppLifecycleDispatcher {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed dispatcher.
     */
    public static volatile AppLifecycleDispatcher instance;
    public final EventListener2 observer;
    public final MSCReporter reporter;
    /**
     * Filled once when the dispatcher is constructed, and searched in load order, so when two
     * listeners share an app id only the earlier one is ever used.
     */
    public ArrayList listeners = new ArrayList(ServiceLoaderHelper.createAll(AppLifecycleListener.class, null));

    public static AppLifecycleDispatcher getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleDispatcher.class) {
                if (instance == null) {
                    instance = new AppLifecycleDispatcher();
                }
            }
        }
        return instance;
    }

    public AppLifecycleDispatcher() {
        // The key comes from the parcel type, so any process that posts an MSCAppLifecycleParcel
        // under the same key reaches this observer.
        String eventKey = EventKeys.keyOf(ClassUtils.resolveType(MSCAppLifecycleParcel.class));
        EventKeys.ListenerRegistry registry = new EventKeys.ListenerRegistry<>();
        this.observer = new EventListener2() {
            @Override
            public final void onEvent(String key, Object payload) {
                // The payload must be an MSCAppLifecycleParcel; any other type fails at this cast.
                MSCAppLifecycleParcel parcel = (MSCAppLifecycleParcel) payload;
                AppLifecycleDispatcher.this.dispatch(parcel.appId, parcel.lifecycle, parcel.params);
            }
        };
        this.reporter = new MSCReporter();
        Objects.requireNonNull(registry);
        // register the observer for this event key only once
        if (eventKey != null && eventKey.length() != 0 && !registry.wrappers.containsKey(this.observer)) {
            ListenerWrapper wrapper = new ListenerWrapper(registry, this.observer);
            // The wrapper is remembered only when registration succeeds, so a failed register
            // leaves the observer unrecorded in the registry.
            if (MultiProcessManager.getInstance().register(eventKey, wrapper)) {
                registry.wrappers.put(this.observer, wrapper);
            }
        }
    }

    /**
     * Returns the lifecycle list of the first listener whose getAppId matches, or null when none
     * does; TextUtils.equals treats two nulls as equal, so a null appId matches a listener with a
     * null id.
     */
    public final List<MSCAppLifecycle> getLifecycles(String appId) {
        Iterator it = this.listeners.iterator();
        AppLifecycleListener appLifecycleListener;
        while (true) {
            if (!it.hasNext()) {
                appLifecycleListener = null;
                break;
            }
            AppLifecycleListener candidate = (AppLifecycleListener) it.next();
            if (TextUtils.equals(candidate.getAppId(), appId)) {
                appLifecycleListener = candidate;
                break;
            }
        }
        if (appLifecycleListener != null) {
            return appLifecycleListener.getLifecycles();
        }
        return null;
    }

    /**
     * Only one listener is considered: with listeners A and B both for app "x", dispatch("x", L)
     * checks A alone, and if A's list lacks L nothing is called, B included.
     */
    public final void dispatch(String appId, MSCAppLifecycle lifecycle, MSCAppLifecycleParams params) {
        Iterator it = this.listeners.iterator();
        AppLifecycleListener appLifecycleListener;
        while (true) {
            if (!it.hasNext()) {
                appLifecycleListener = null;
                break;
            }
            AppLifecycleListener candidate = (AppLifecycleListener) it.next();
            if (TextUtils.equals(candidate.getAppId(), appId)) {
                appLifecycleListener = candidate;
                break;
            }
        }
        boolean matched = false;
        if (appLifecycleListener != null) {
            // getLifecycles repeats the same search, so this is the list of the listener found
            // above; entries are compared to the lifecycle by reference, not by equals.
            Iterator lifecycleIterator = getLifecycles(appId).iterator();
            while (true) {
                if (lifecycleIterator.hasNext()) {
                    if (((MSCAppLifecycle) lifecycleIterator.next()) == lifecycle) {
                        matched = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (matched) {
                long startTime = System.currentTimeMillis();
                try {
                    appLifecycleListener.onLifecycleEvent();
                } finally {
                    // Reporting sits in finally, so the cost metric is sent even when the callback
                    // throws, and the exception still reaches the caller; duration counts from
                    // startTime, taken just before the call.
                    ReportBuilder record = this.reporter.record("msc.observer.lifecycle.cost.time");
                    record.tag("event", lifecycle);
                    record.tag("appId", appId);
                    record.duration(startTime);
                    record.report();
                }
            }
        }
    }
}
