package com.meituan.met.mercury.load.core;

import android.app.Application;
import android.content.Context;

/**
 * Entry point of the DDD resource loader: the host app initialises it once with its config.
 */
public final class LoaderManager {

    private static volatile Context context;
    private static volatile LoaderConfig config;

    private LoaderManager() {
    }

    /** The first init wins (it watches the app's foreground state and starts the config's push); later calls are ignored. */
    public static synchronized void init(Context ctx, LoaderConfig loaderConfig) {
        if (config != null || ctx == null || loaderConfig == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        config = loaderConfig;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(ForegroundMonitor.getInstance());
        }
        LoaderUpdatePush push = loaderConfig.getPushImpl();
        if (push != null) {
            push.start();
        }
    }

    /** The loader of a business (one for each). */
    public static Loader getLoader(String business) {
        return DDLoaderFactory.getLoader(business);
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static Context getContext() {
        return context;
    }

    public static LoaderConfig getConfig() {
        return config;
    }
}
