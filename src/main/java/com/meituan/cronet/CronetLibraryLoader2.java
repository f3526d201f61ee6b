/*
 * Loads the native network library at most once per process and records success in initialized.
 * With dynamic loading enabled and a path available, it loads that file directly. When no path is
 * found, it registers LibraryLoadCallback so that a download can retry the load later. If the
 * direct load fails or is not used, it falls back to DynLoader.load by name. init stores the
 * context before loading, and loadLibrary ignores its argument and runs the same load.
 */
package com.meituan.cronet;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meituan.android.loader.DynLoader;
import com.meituan.cronet.config.CronetConfigManager;
import com.meituan.cronet.util.CronetUtils;

import org.chromium.meituan.net.d_2;

public final class CronetLibraryLoader2 extends d_2.a_2.a_3 {
    public static volatile Context appContext = null;
    public static volatile boolean initialized = false;
    public static volatile boolean loadAttempted = false;

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void loadNativeLibrary() {
        // The unlocked check makes repeat calls cheap; the check inside the lock stops two threads
        // from both loading.
        if (initialized) {
            return;
        }

        synchronized (CronetLibraryLoader2.class) {
            if (initialized) {
                return;
            }

            if (CronetConfigManager.isDynamicSoEnabled()) {
                String libPath = null;
                // A library path can only be found after init has stored appContext.
                if (appContext != null) {
                    libPath = CronetUtils.getNativeLibPath(appContext);
                }
                if (libPath != null) {
                    try {
                        System.load(libPath);
                        CronetConfigManager.applyRuntimeSettings(appContext);
                        // Set only when both the load and the runtime settings succeed; any
                        // Throwable falls through to the DynLoader path.
                        initialized = true;
                    } catch (Throwable throwable) {
                        // pass
                    }
                    if (initialized) {
                        return;
                    }
                } else {
                    // No path yet, so LibraryLoadCallback is registered to start a download and
                    // call back into loadNativeLibrary.
                    DynLoader.registerCallback("cronet", LibraryLoadCallback.instance);
                }
            }

            boolean succ = DynLoader.load("cronet.90.0.4402.0");
            if (!succ) {
                // On failure initialized stays false, so the next call tries the whole load again.
                CronetConfigManager.setInitState();
            }

            if (succ) {
                CronetConfigManager.applyRuntimeSettings(appContext);
            }

            initialized = succ;
        }
    }

    public static void init(Context context) {
        // A null context is ignored and no load is attempted.
        if (context == null) {
            return;
        }

        appContext = context;
        loadNativeLibrary();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Override
    public final void loadLibrary(String libraryName) {
        loadNativeLibrary();
    }
}
