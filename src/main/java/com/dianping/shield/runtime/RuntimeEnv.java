package com.dianping.shield.runtime;

import android.content.Context;

/**
 * The application the shield framework runs in (ShieldEnv.runtimeEnv), set once at start.
 */
public class RuntimeEnv {
    public final Context context;

    public RuntimeEnv(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
