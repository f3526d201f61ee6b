/*
 * Completes one DDLoader request for DDLoaderWrapper.loadResource. It writes the resource's local
 * path into a shared one-slot array, or "" on any failure, then wakes the thread waiting on the
 * shared lock.
 */
package com.meituan.android.edfu.resource;

import androidx.annotation.Nullable;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDResource;

public final class ResourceCallback
implements DDLoadCallback {
    public final String resourceName;
    public final Object lock;
    public final String[] resultHolder;

    @Override
    public final void onSuccess(@Nullable DDResource resource) {
        // A null resource or a null local path becomes "", because the waiter loops while the slot
        // is null.
        if (resource != null) {
            this.resultHolder[0] = resource.getLocalPath();
            if (this.resultHolder[0] == null) {
                this.resultHolder[0] = "";
                DebugLogger2.logError("EdfuCore_", "DDLoaderWrapper", "resource is null");
            }
        } else {
            this.resultHolder[0] = "";
            DebugLogger2.logDebug("EdfuCore_", "DDLoaderWrapper", "loadResource:onSuccess,but ddResource is null");
        }
        Object object = this.lock;
        synchronized (object) {
            // A single notify is enough, since only the loadResource call that created this lock
            // waits on it.
            this.lock.notify();
        }
        DebugLogger2.logDebug("EdfuCore_", "DDLoaderWrapper", "load success:" + this.resourceName);
    }

    @Override
    public final void onFail(Exception exception) {
        // Storing "" instead of null lets the waiting loop exit, and the caller receives an empty
        // path.
        this.resultHolder[0] = "";
        Object object = this.lock;
        synchronized (object) {
            this.lock.notify();
        }
        DebugLogger2.logError("EdfuCore_", "DDLoaderWrapper", exception.getMessage());
    }

    public ResourceCallback(String[] resultHolder, Object lock, String resourceName) {
        this.resultHolder = resultHolder;
        this.lock = lock;
        this.resourceName = resourceName;
    }
}
