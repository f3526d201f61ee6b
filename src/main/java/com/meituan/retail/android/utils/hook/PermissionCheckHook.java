/*
 * Replaces Context.checkPermission and PackageManager.checkPermission with versions that answer
 * PERMISSION_DENIED for any permission PermissionHijacker chooses to hijack. Otherwise they pass
 * the arguments to the real check. Both methods share that one decision, so a change to the hijack
 * rules affects both.
 */
package com.meituan.retail.android.utils.hook;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PermissionCheckHook {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static int checkPermissionHijacked(@NonNull Context context, @NonNull String permission, int pid, int uid, @Nullable String packageName) {
        if (PatchProxy.isSupport(new Object[]{context, permission, pid, uid, packageName}, null, changeQuickRedirect, 4791996)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context, permission, pid, uid, packageName}, null, changeQuickRedirect, 4791996);
        }
        int result;
        // A hijacked permission is denied without consulting the system, whatever pid and uid are
        // passed.
        if (!PermissionHijacker.shouldHijackPermission(permission)) {
            result = context.checkPermission(permission, pid, uid);
        } else {
            result = PackageManager.PERMISSION_DENIED;
        }
        return result;
    }

    public static int checkPackagePermission(PackageManager packageManager, String permName, String pkgName) {
        if (PatchProxy.isSupport(new Object[]{packageManager, permName, pkgName}, null, changeQuickRedirect, 15093232)) {
            return (int) PatchProxy.accessDispatch(new Object[]{packageManager, permName, pkgName}, null, changeQuickRedirect, 15093232);
        }
        int result;
        // The same rule as above, keyed on permName; pkgName matters only when the real
        // PackageManager is asked.
        if (!PermissionHijacker.shouldHijackPermission(permName)) {
            result = packageManager.checkPermission(permName, pkgName);
        } else {
            result = PackageManager.PERMISSION_DENIED;
        }
        return result;
    }
}
