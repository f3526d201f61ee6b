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
}
