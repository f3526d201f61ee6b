/*
 * Fans fragment visibility events out to the registered FragmentLifecycleListeners through one
 * shared instance. getInstance prefers the implementation published through ServiceLoaderHelper
 * under "metrics_fragment_lifecycle_dispatcher" and creates its own only when none is found.
 * Listeners must therefore be added to the same instance that the dispatch calls use.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.IMetricsFragmentLifecycleDispatcher;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetricsFragmentLifecycleDispatcherImpl implements IMetricsFragmentLifecycleDispatcher {

    /**
     * Copy-on-write, so listeners can be added while a dispatch loop iterates.
     */
    public final CopyOnWriteArrayList<FragmentLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    public static volatile MetricsFragmentLifecycleDispatcherImpl instance;

    @NonNull
    public static MetricsFragmentLifecycleDispatcherImpl getInstance() {
        // Once found, the instance is cached and later calls skip the loader.
        if (instance != null) {
            return instance;
        }
        List<IMetricsFragmentLifecycleDispatcher> dispatchers = ServiceLoaderHelper.createAll(
                IMetricsFragmentLifecycleDispatcher.class,
                "metrics_fragment_lifecycle_dispatcher");
        for (IMetricsFragmentLifecycleDispatcher dispatcher : dispatchers) {
            // Other implementations of the interface are skipped; the first one of this exact type
            // wins.
            if (dispatcher instanceof MetricsFragmentLifecycleDispatcherImpl) {
                instance = (MetricsFragmentLifecycleDispatcherImpl) dispatcher;
                break;
            }
        }
        if (instance == null) {
            Logger2.error("MetricsFragmentLifecycleDispatcher", "find no instance from ServiceLoader, create new instance");
            instance = new MetricsFragmentLifecycleDispatcherImpl();
        }
        return instance;
    }

    @UiThread
    public final void dispatchSwitchingToFragment(@NonNull Activity activity, @Nullable Object fragment) {
        // Each listener runs in its own try block, so an exception in one is logged at debug level
        // and the rest still run. Switching calls onFragmentResumed, and here the fragment may be
        // null.
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentResumed(activity, fragment);
            } catch (Exception e) {
                Logger2.debug("MetricsFragmentLifecycleDispatcher", "dispatchSwitchingToFragment error", e);
            }
        }
    }

    @UiThread
    public final void dispatchHidingFragment(@NonNull Activity activity, @NonNull Object fragment) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentAttached(activity, fragment);
            } catch (Exception e) {
                Logger2.debug("MetricsFragmentLifecycleDispatcher", "dispatchHidingFragment error", e);
            }
        }
    }

    @UiThread
    public final void dispatchShowingFragment(@NonNull Activity activity, @NonNull Object fragment) {
        for (FragmentLifecycleListener listener : listeners) {
            try {
                listener.onFragmentDetached(activity, fragment);
            } catch (Exception e) {
                Logger2.debug("MetricsFragmentLifecycleDispatcher", "dispatchShowingFragment error", e);
            }
        }
    }

    @Override
    public final void addFragmentListener(@NonNull FragmentLifecycleListener listener) {
        // There is no de-duplication, so a listener added twice receives each event twice.
        listeners.add(listener);
    }
}
