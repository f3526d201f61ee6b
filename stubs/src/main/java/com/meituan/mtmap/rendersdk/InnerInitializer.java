// Stand-in for the map render SDK's initializer (a native renderer, not rebuilt): it keeps the
// application context and whether the native libraries were loaded, and lets a native call go
// ahead only once they are.
package com.meituan.mtmap.rendersdk;

import android.content.Context;
import android.util.Log;

public final class InnerInitializer {

    private static volatile Context context;
    private static volatile boolean soLoaded;

    private InnerInitializer() {
    }

    public static void initInnerSDK(Context ctx) {
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void setSoLoaded(boolean loaded) {
        soLoaded = loaded;
    }

    /** True once the libraries are loaded; otherwise logs the refused call and answers false. */
    public static boolean canNativeBeUsed(String caller) {
        if (!soLoaded) {
            Log.w("InnerInitializer", caller + ": the map render library is not loaded");
        }
        return soLoaded;
    }

    public static Context getContext() {
        return context;
    }
}
