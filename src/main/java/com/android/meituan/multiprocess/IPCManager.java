/*
 * Prepares this process for IPC. init keeps a Context and lets the app's config fill the one
 * shared service registry and a new transfer registry. MetricsHelper.callAsync reads both, so init
 * must run first.
 */
package com.android.meituan.multiprocess;

import android.content.Context;

import com.android.meituan.multiprocess.init.IPCInitConfig;
import com.android.meituan.multiprocess.transfer.TypeTransferRegistry;

/** Sets up the process's IPC once: the app's config registers its services and type transfers. */
public final class IPCManager {
    public static volatile Context context;
    private static final IPCManagerRegistry registry = new IPCManagerRegistry();

    private IPCManager() {
    }

    public static void init(Context ctx, IPCInitConfig config) {
        // The application context is kept when there is one; otherwise ctx itself is kept.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config.setLog(registry);
        config.addService(registry);
        config.addServiceManager(registry);
        config.onAddTypeTransfer(new TypeTransferRegistry());
    }

    public static IPCManagerRegistry getRegistry() {
        return registry;
    }
}
