package com.meituan.android.common.metricx.helpers.context;

import android.content.Context;

/**
 * Holds the application context for the monitors; the first init wins.
 */
public enum AppContextHolder {
    INSTANCE;

    private volatile Context context;

    public final synchronized void init(Context ctx) {
        if (context != null || ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public final Context getContext() {
        return context;
    }
}
