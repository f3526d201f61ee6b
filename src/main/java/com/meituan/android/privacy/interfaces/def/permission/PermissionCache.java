/*
 * Process-wide holder of a CIPStorageCenter named permission_mo_cache, created on the first
 * getInstance call under double-checked locking.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * Permission cache storage.
 */
public final class PermissionCache {
    public static PermissionCache instance;

    public final CIPStorageCenter storage;

    public PermissionCache(@NonNull Context context) {
        this.storage = CIPStorageCenter.instance(context, "permission_mo_cache", 2);
    }

    /**
     * Only the first caller's context is used to build the storage, and later contexts are
     * ignored.
     */
    public static PermissionCache getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (PermissionCache.class) {
                if (instance == null) {
                    instance = new PermissionCache(context);
                }
            }
        }
        return instance;
    }
}
