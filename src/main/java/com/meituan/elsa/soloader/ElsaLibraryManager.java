/*
 * Loads the MNN and faceeffect native libraries, in that order, and records success in the shared
 * static libraryLoaded flag. isLibraryLoaded loads them synchronously through DynLoader, but only
 * when both are reported available. loadLibrary loads them on a Jarvis executor thread through
 * LibraryLoader and reports back to a listener. Both paths write the same flag, so once either
 * succeeds the other skips loading.
 */
package com.meituan.elsa.soloader;

import com.meituan.android.edfu.resource.LibraryLoader;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.intf.resource.ResourceLoadListener;
import com.sankuai.android.jarvis.Jarvis;

public final class ElsaLibraryManager {

    public static volatile boolean libraryLoaded = false;

    public static volatile ElsaLibraryManager instance = null;



    /**
     * Double-checked locking; the volatile field ensures that a thread seeing a non-null instance
     * also sees it fully built.
     */
    public static ElsaLibraryManager getInstance() {
        if (instance == null) {
            synchronized (ElsaLibraryManager.class) {
                if (instance == null) {
                    instance = new ElsaLibraryManager();
                }
            }
        }
        return instance;
    }

    public final boolean isLibraryLoaded() {
        if (!libraryLoaded) {
            if (DynLoader.available("MNN", 1)) {
                if (DynLoader.load("MNN")) {
                    // If MNN loads but faceeffect is unavailable, the flag stays false and the
                    // next call tries again.
                    if (DynLoader.available("faceeffect", 1)) {
                       libraryLoaded = DynLoader.load("faceeffect");
                        DebugLogger2.logDebug("ElsaLog_", "ElsaLibraryManager", "isLibraryLoaded:" + libraryLoaded);
                    }
                }
            }

        }
        return libraryLoaded;
    }

    public final void loadLibrary(final ResourceLoadListener listener) {
        // When the libraries are already loaded, the listener runs on the caller's thread;
        // otherwise it runs later on the executor thread.
        if (libraryLoaded) {
            listener.load();
            return;
        }
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ElsaLibraryManager.this) {
                    if (!libraryLoaded) {
                        LibraryLoader libraryLoader = new LibraryLoader();
                        // The && short-circuits, so faceeffect is attempted only after MNN loads.
                        libraryLoaded = libraryLoader.loadLibrary("MNN")
                                && libraryLoader.loadLibrary("faceeffect");
                        DebugLogger2.logDebug("ElsaLog_", "ElsaLibraryManager", "load library success:" + libraryLoaded);
                    }
                }
                if (!libraryLoaded) {
                    if (listener != null) {
                        listener.onLoadFail();
                    }
                } else {
                    if (listener != null) {
                        listener.load();
                    }
                }
            }
        });
    }
}
