/*
 * Permission group backed by a caller-supplied list of system permissions. It is granted only when
 * Sys reports every one granted, and it asks for a rationale when Sys asks for one on any of them.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.util.List;

/**
 * 由多个系统权限组成的权限
 */
public class MultiPermission extends AbstractPermission {

    /**
     * Stored as given, so later changes to the caller's list change what is checked.
     */
    @NonNull
    public final List<String> permissions;

    public MultiPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String description, @NonNull List<String> permissions) {
        super(guard, name, description);
        this.permissions = permissions;
    }

    @Override
    public boolean shouldShowRationale() {
        for (String p : permissions) {
            if (guard.getSys().shouldShowRationale(p)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String[] getPermissions() {
        return permissions.toArray(new String[0]);
    }

    @Override
    public boolean isGranted() {
        // An empty list makes checkPermissions throw IllegalArgumentException.
        return guard.getSys().checkPermissions(getPermissions());
    }
}
