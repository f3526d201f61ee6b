package com.meituan.android.soloader;

import android.content.Context;

/**
 * Loads a native library that ships inside the APK.
 */
public final class SoLoader {
    /** The application context the loader was initialised with; null until init. */
    public static volatile Context appContext;

    private SoLoader() {
    }

    /** Initialises the loader once with the application's context; later calls change nothing. */
    public static synchronized void init(Context context, boolean nativeExopackage) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void init(Context context) {
        init(context, false);
    }

    /** Loads lib{name}.so; throws UnsatisfiedLinkError when it is not there. */
    public static void loadLibraryWithRelink(String name) {
        System.loadLibrary(name);
    }
}
