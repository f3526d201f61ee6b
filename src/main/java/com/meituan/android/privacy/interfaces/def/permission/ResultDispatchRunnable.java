/*
 * Runs one callback with a permission name and status; DefaultPermissionGuard posts it to the main
 * handler so a MainThreadCallback gets its result on the main thread.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import com.meituan.android.privacy.interfaces.ResultCallback;

public final class ResultDispatchRunnable implements Runnable {

    private final ResultCallback callback;
    private final String permission;
    private final int status;

    ResultDispatchRunnable(final ResultCallback callback, final String permission, final int status) {
        this.callback = callback;
        this.permission = permission;
        this.status = status;
    }

    public void run() {
        callback.onResult(permission, status);
    }
}
