/*
 * Loads a native library at once when it is already available. Otherwise it starts a download and
 * blocks the calling thread until DownloadCallback reports back through shared state and a shared
 * lock.
 */
package com.meituan.android.edfu.resource;

import com.meituan.android.loader.DynLoadConfig;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.util.Collections;

public final class LibraryLoader {
    public final boolean loadLibrary(String library) {
        if (DynLoader.available(library, 1)) {
            return DynLoader.load(library);
        }
        DebugLogger2.logDebug("EdfuCore_", "LibraryLoader", "loadLibrary: " + library);
        // state[0]: download finished, state[1]: library loaded
        boolean[] state = new boolean[]{false, false};
        Object lock = new Object();
        DynLoadConfig dynLoadConfig = new DynLoadConfig();
        dynLoadConfig.libraries = Collections.singletonList(library);
        // The callback shares state and lock with this thread.
        DynLoader.toggleDownload(new DownloadCallback(state, library, lock), dynLoadConfig, false);
        // Loops until the callback marks the download finished, so a wake-up before that point
        // just waits again.
        while (!state[0]) {
            synchronized (lock) {
                try {
                    DebugLogger2.logDebug("EdfuCore_", "LibraryLoader", "loadLibrary wait start");
                    lock.wait();
                    DebugLogger2.logDebug("EdfuCore_", "LibraryLoader", "loadLibrary wait end, success:" + state[1]);
                }
                catch (InterruptedException e) {
                    // An interrupt abandons the wait; state[1] then stays false unless the
                    // callback has already set it.
                    break;
                }
            }
        }
        // true only when the download succeeded and DynLoader.load then reported success.
        return state[1];
    }
}
