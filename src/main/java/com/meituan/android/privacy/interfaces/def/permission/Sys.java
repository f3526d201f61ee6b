/*
 * Wraps the system permission APIs for the guard. checkPermissions reads grants and caches granted
 * names in the guard's shared hasSysPermissions set, and refresh prunes names revoked since then.
 * shouldShowRationale asks the platform through a FakeActivity built on the stored Context, and
 * ensureFakeActivity must run on the main thread before it can return true. Requests go through
 * ActivityCompat or a Fragment with request code 1001.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meituan.android.privacy.interfaces.PermissionGuard;

/**
 * 系统权限
 */
public class Sys extends PermissionBase {
    public volatile FakeActivity fakeActivity;

    @Keep
    public Sys(@NonNull Context context, @NonNull PermissionGuard guard) {
        super(context, guard);
    }

    /**
     * Drops from the granted cache the permissions that are no longer granted (the user may have
     * revoked them in the system settings meanwhile).
     */
    public final void refresh() {
        final PermissionGuard guard = PermissionGuard.InstanceHolder.instance;
        for (String p : guard.hasSysPermissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                guard.hasSysPermissions.remove(p);
            }
        }
    }

    public final boolean checkPermissions(@NonNull String... permissions) {
        // A null or empty argument is a caller error and throws, even below API 23, because this
        // check comes before the SDK check.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("permissions cannot be empty");
        }
        // for 23-, return true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // for 23+, check denied ones. here we cache ones which have granted.
        // if any one is denied, we return immediately.
        for (String p : permissions) {
            final PermissionGuard guard = PermissionGuard.InstanceHolder.instance;
            // Cached names skip the system call, so a grant can stay cached after it is revoked
            // until refresh runs.
            if (guard.hasSysPermissions.contains(p)) {
                continue;
            }
            // For example, for {A, B} with A granted and B denied, A is cached and false is
            // returned.
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            guard.hasSysPermissions.add(p);
        }
        return true;
    }

    public final boolean shouldShowRationale(String permission) {
        if (fakeActivity == null) {
            return false;
        }
        try {
            return ActivityCompat.shouldShowRequestPermissionRationale(fakeActivity, permission);
        } catch (Throwable e) {
            e.printStackTrace();
            fakeActivity = null;
            return false;
        }
    }

    @MainThread
    public final void ensureFakeActivity() {
        if (fakeActivity == null) {
            Context c = context;
            // With no stored context, the guard's context is wrapped twice, and the outer
            // FakeActivity's package manager then comes from the guard's context.
            if (c == null) {
                c = new FakeActivity(guard.getContext(null));
            }
            fakeActivity = new FakeActivity(c);
        }
    }

    public final void requestActivityPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1001);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void requestFragmentPermissions(@NonNull Fragment fragment, @NonNull String[] permissions) {
        fragment.requestPermissions(permissions, 1001);
    }
}
