package com.sankuai.waimai.mach.common;

import android.content.Context;

import com.sankuai.waimai.mach.utils.UiUtil;

import dianping.com.nvlinker.AppContextProvider;

/**
 * The app-wide setting Mach renders in: the application context it measures and inflates with.
 */
public final class MachEnvironment {
    private static final MachEnvironment INSTANCE = new MachEnvironment();

    private volatile Context context;

    private MachEnvironment() {
    }

    public static MachEnvironment getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        ensureInitialized();
        return context;
    }

    /**
     * Takes the app's context once it is known and sets the density that dp values are read with.
     */
    public void ensureInitialized() {
        if (context == null) {
            Context appContext = AppContextProvider.getContext();
            if (appContext == null) {
                return;
            }
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
        UiUtil.initDensity(context);
    }
}
