package com.dianping.jscore;

import android.content.Context;

/**
 * Loader of the JS core's native libraries: keeps the context they are loaded from (set once, by
 * the first caller that initialises the loader).
 */
public final class SOLibraryLoader {
    public static volatile Context sContext;

    private SOLibraryLoader() {
    }

    /** Keeps the first context it is given; later calls change nothing. */
    public static void init(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
