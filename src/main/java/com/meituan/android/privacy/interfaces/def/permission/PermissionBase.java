/*
 * Holds the Context and PermissionGuard that Sys builds on and that bound LazyPermissionHolder's
 * type; both are set once at construction.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

/**
 * 权限基本要素
 */
public class PermissionBase {
    public final Context context;
    public final PermissionGuard guard;

    public PermissionBase(@NonNull Context context, @NonNull PermissionGuard guard) {
        this.guard = guard;
        this.context = context;
    }
}
