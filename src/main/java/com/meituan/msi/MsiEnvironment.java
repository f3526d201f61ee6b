package com.meituan.msi;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Process-wide state of the MSI layer: the application context, set once at start-up.
 */
public final class MsiEnvironment {
    public static volatile Context context;
    public static volatile Context appContext;

    private MsiEnvironment() {
    }

    public static void setContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getInstance() {
        return context;
    }

    /**
     * Called before each API chain is built; the environment needs nothing more once the context is
     * set.
     */
    public static void init() {
    }

    public static boolean isDebug() {
        Context ctx = context;
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
