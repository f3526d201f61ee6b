/*
 * Holds the process-wide hybrid framework context and builds it from an Android context and an app
 * builder. init creates the app context and then, in order, initializes the service manager, loads
 * plugins, initializes the request service, and calls onReady on each plugin's non-null lifecycle
 * listener. getNeoContext and getInstance both return the same static field, which is null before
 * init and again after a failed init.
 */
package com.meituan.android.neohybrid.framework;

import android.content.Context;
import android.util.Log;

import com.meituan.android.neohybrid.app.base.plugin.PluginManagerImpl;
import com.meituan.android.neohybrid.app.base.service.RequestService;
import com.meituan.android.neohybrid.framework.context.NeoAppContext;
import com.meituan.android.neohybrid.protocol.app.NeoAppBuilder;
import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleListener;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NeoFramework {

    /**
     * Read and written through compareAndSet, so while it stays true any further init call returns
     * without doing anything.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Assigned before services and plugins start, so during an init that later fails it is briefly
     * non-null until the catch block clears it.
     */
    public static NeoAppContext neoContext;

    /**
     * Runs at most once per process. The flag is flipped before any work and cleared again if this
     * call fails, so a later call can retry.
     */
    public static synchronized void init(Context context, NeoAppBuilder appAdapter) {
        if (initialized.compareAndSet(false, true)) {
            try {
                if (context == null) {
                    throw new RuntimeException("init neo, context or appAdapter must not null");
                }
                neoContext = new NeoAppContext(context, appAdapter);
                neoContext.getServiceManager().init();
                ((PluginManagerImpl) neoContext.getPluginManager()).loadPlugins();
                ((RequestService) neoContext.getServiceManager().getRequestService()).init();
                List<NeoPlugin> plugins = ((PluginManagerImpl) neoContext.getPluginManager()).getPlugins(null);
                // Listeners are gathered first and notified only after the whole list is built, so
                // onReady runs only once every plugin has been queried.
                List<LifecycleListener> listeners = new ArrayList<>(plugins.size());
                for (NeoPlugin neoPlugin : plugins) {
                    if (neoPlugin != null) {
                        LifecycleListener lifecycle = neoPlugin.getLifecycle();
                        if (lifecycle != null) {
                            listeners.add(lifecycle);
                        }
                    }
                }
                for (LifecycleListener listener : listeners) {
                    listener.onReady();
                }
            } catch (Exception e) {
                Log.e("NeoFramework", "init neo failed", e);
                // Clearing the field matters because it was already published by the assignment
                // above; any exception, including one thrown from a listener's onReady, lands
                // here.
                neoContext = null;
                initialized.set(false);
            }
        }
    }

    public static NeoAppContext getNeoContext() {
        return neoContext;
    }

    /** The framework as init set it up (its app context); null before init. */
    public static NeoAppContext getInstance() {
        return neoContext;
    }
}
