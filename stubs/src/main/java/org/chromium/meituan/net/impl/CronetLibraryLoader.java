package org.chromium.meituan.net.impl;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import android.content.Context;

/** Makes sure the engine's native library is loaded and initialised. */
public final class CronetLibraryLoader {
    private CronetLibraryLoader() {
    }

    /** The native library can't be had, so initialisation fails. */
    public static void a(Context context, Object config) {
        throw new UnsatisfiedLinkError("cronet native library is not available");
    }
}
