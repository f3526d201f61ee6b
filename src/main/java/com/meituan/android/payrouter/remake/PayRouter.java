/*
 * Entry point that must be initialised with a ContextProvider before getApplication works. init
 * stores the provider in a static field and calls RouterRegistry.loadServices and
 * CombineDiscountUtils.clearCashierRouterConfig. It then registers a shared lifecycle listener
 * whose callbacks all do nothing.
 */
package com.meituan.android.payrouter.remake;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meituan.android.paybase.utils.NetworkUtils;
import com.meituan.android.payrouter.remake.router.manager.RouterRegistry;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

public final class PayRouter {

    public static ContextProvider contextProvider;

    /**
     * Later calls return at once once a provider is stored; passing null leaves the field unset,
     * so the next call runs the setup again.
     */
    public static synchronized void init(ContextProvider provider) {
        if (contextProvider != null) {
            return;
        }
        // Must be assigned before getApplication is called below, since that method reads it.
        contextProvider = provider;
        RouterRegistry.loadServices();

        CombineDiscountUtils.clearCashierRouterConfig();

        // Unregistering first keeps the single shared listener from being registered twice.
        getApplication().unregisterActivityLifecycleCallbacks(ActivityLifecycleListener.InstanceHolder.instance);
        getApplication().registerActivityLifecycleCallbacks(ActivityLifecycleListener.InstanceHolder.instance);
    }

    /**
     * Throws NullPointerException if called before init has stored a non-null provider.
     */
    public static Application getApplication() {
        return (Application) contextProvider.getContext().getApplicationContext();
    }

    public static boolean isDebugMode() {
        return NetworkUtils.isInternalTest();
    }

    public interface ContextProvider {
        Context getContext();
    }

    public static final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        /**
         * The listener is created when this holder class is first initialised, which is on its
         * first use in init.
         */
        public static final class InstanceHolder {
            public static final ActivityLifecycleListener instance = new ActivityLifecycleListener();
        }

        @Override
        final public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        final public void onActivityStarted(Activity activity) {
        }

        @Override
        final public void onActivityResumed(Activity activity) {
        }

        @Override
        final public void onActivityPaused(Activity activity) {
        }

        @Override
        final public void onActivityStopped(Activity activity) {
        }

        @Override
        final public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        final public void onActivityDestroyed(Activity activity) {
        }
    }
}
