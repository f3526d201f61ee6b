/*
 * Declares per-permission sessions, opened on a worker thread, and a minimum interval for each
 * permission; Session declares no members.
 */
package com.meituan.android.privacy.interfaces;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public interface PermissionStore {

    @WorkerThread
    Session openSession(@NonNull String permissionName);

    @AnyThread
    long getMinInterval(@NonNull String permissionName);

    interface Session {
    }
}
