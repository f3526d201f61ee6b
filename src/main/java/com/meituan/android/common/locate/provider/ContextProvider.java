package com.meituan.android.common.locate.provider;

import android.content.Context;

/**
 * The application context of the locate SDK, set when the SDK is created.
 */
public final class ContextProvider {
    private static volatile Context context;

    private ContextProvider() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        if (value != null) {
            context = value.getApplicationContext() != null ? value.getApplicationContext() : value;
        }
    }
}
