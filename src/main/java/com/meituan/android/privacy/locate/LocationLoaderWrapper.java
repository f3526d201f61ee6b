/*
 * Each wrapper records every loader it creates, and onDestroy ends all of them. onDestroy empties
 * the list, so each recorded loader is stopped by at most one onDestroy; a loader created
 * afterwards waits for the next call. forActivity triggers onDestroy when the given activity is
 * destroyed, through callbacks registered on its Application. forOwner instead gives the wrapper
 * to the owner as its LoaderLifecycle, so the owner decides when to call onDestroy. The list is
 * guarded by its own lock, so loaders can be created and ended from different threads.
 */
package com.meituan.android.privacy.locate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.lifecycle.LoaderLifecycleOwner;
import com.meituan.android.privacy.locate.lifecycle.LoaderLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Location loader wrapper: makes the loaders of one business (its privacy token) from the master
 * locator, and ends them with their lifecycle, that of the given Activity (forActivity) or the one handed to
 * the owner (forOwner).
 */
public final class LocationLoaderWrapper implements LoaderLifecycle {
    public final String token;
    private final LocationLoaderFactory factory;
    private final List<Loader<MtLocation>> loaders = new ArrayList<>();

    private LocationLoaderWrapper(String token, MasterLocator masterLocator) {
        this.token = token;
        // Each wrapper gets its own factory bound to the master locator, and every loader created
        // here comes from it.
        this.factory = new LocationLoaderFactory(masterLocator);
    }

    /** Null when there is no Activity or no master locator. */
    public static LocationLoaderWrapper forActivity(Activity activity, String token, MasterLocator masterLocator) {
        // Both checks come first, so no callbacks are registered when null is returned.
        if (activity == null || masterLocator == null) {
            return null;
        }
        final LocationLoaderWrapper wrapper = new LocationLoaderWrapper(token, masterLocator);
        final Application application = activity.getApplication();
        // Without an Application no callbacks are registered, and the loaders are ended only if
        // onDestroy is called directly.
        if (application != null) {
            // Application callbacks hear about every activity, so ActivityEndCallbacks compares
            // each destroyed activity against its own.
            application.registerActivityLifecycleCallbacks(new ActivityEndCallbacks(activity, wrapper));
        }
        return wrapper;
    }

    /** The owner, if any, is handed the lifecycle that ends the loaders; without one they live on. */
    public static LocationLoaderWrapper forOwner(LoaderLifecycleOwner owner, String token, MasterLocator masterLocator) {
        LocationLoaderWrapper wrapper = new LocationLoaderWrapper(token, masterLocator);
        if (owner != null) {
            // The wrapper itself is the lifecycle; whenever the owner calls onDestroy, every
            // loader created so far is stopped.
            owner.setLifecycle(wrapper);
        }
        return wrapper;
    }

    public Loader<MtLocation> createLoader(Context context, LocationLoaderFactory.LoadStrategy strategy, LoadConfig config) {
        Loader<MtLocation> loader = factory.createMtLocationLoader(context, strategy, config);
        // A null loader is not recorded and is returned as is.
        if (loader != null) {
            synchronized (loaders) {
                loaders.add(loader);
            }
        }
        return loader;
    }

    @Override
    public void onDestroy() {
        List<Loader<MtLocation>> ended;
        synchronized (loaders) {
            // Copying and then clearing under the lock lets a second onDestroy find nothing to
            // stop, and calls to stopLoading run outside the lock.
            ended = new ArrayList<>(loaders);
            loaders.clear();
        }
        for (Loader<MtLocation> loader : ended) {
            loader.stopLoading();
        }
    }

    private static final class ActivityEndCallbacks implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final LocationLoaderWrapper wrapper;

        ActivityEndCallbacks(Activity activity, LocationLoaderWrapper wrapper) {
            this.activity = activity;
            this.wrapper = wrapper;
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            // The check is by identity, so the destruction of any other activity is ignored and
            // the callbacks stay registered.
            if (destroyed == activity) {
                // Unregistering first ensures these callbacks run once and then let go of the
                // activity and the wrapper.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                wrapper.onDestroy();
            }
        }

        /**
         * The remaining lifecycle events are not needed and are left empty.
         */
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
