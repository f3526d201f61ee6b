/*
 * Download callback for LibraryLoader. It records in a shared two-slot array that the download
 * finished and whether the library then loaded, and it wakes every thread waiting on the shared
 * lock.
 */
package com.meituan.android.edfu.resource;

import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

public final class DownloadCallback
implements DynDownloadCallback {
    public final String libraryName;
    public final Object lock;
    public final boolean[] status;

    @Override
    public final void onDynDownloadSuccess() {
        // Slot 0 ends the waiter's loop; slot 1 holds the result of loading the just-downloaded
        // library.
        this.status[0] = true;
        this.status[1] = DynLoader.load(this.libraryName);
        Object object = this.lock;
        synchronized (object) {
            this.lock.notifyAll();
        }
        DebugLogger2.logDebug("EdfuCore_", "LibraryLoader", "loadLibrary success");
    }

    @Override
    public final void onDynDownloadFailure() {
        // A failure still marks the download as finished, so LibraryLoader stops waiting and
        // returns false.
        this.status[0] = true;
        this.status[1] = false;
        Object object = this.lock;
        synchronized (object) {
            this.lock.notifyAll();
        }
        DebugLogger2.logError("EdfuCore_", "LibraryLoader", "loadLibrary failure");
    }

    public DownloadCallback(boolean[] status, String libraryName, Object lock) {
        this.status = status;
        this.libraryName = libraryName;
        this.lock = lock;
    }
}
