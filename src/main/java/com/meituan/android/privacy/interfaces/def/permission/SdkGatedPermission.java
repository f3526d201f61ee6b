/*
 * Multi-permission group that counts as granted, and asks for a rationale, only when both the
 * device SDK and the app's targetSdkVersion are at least minSdk. With the default minSdk of 0 it
 * behaves like MultiPermission, and requireApi31 raises the bar to 31.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.util.List;

public final class SdkGatedPermission extends MultiPermission {

    //  缓存应用的targetSdkVersion
    public static int targetSdk;

    //  Android SDK minimal support version, default is 0
    public int minSdk = 0;

    public SdkGatedPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String description, @NonNull List<String> permissions) {
        super(guard, name, description, permissions);
    }

    public final SdkGatedPermission requireApi31() {
        minSdk = 31;
        return this;
    }

    @Override
    public final boolean isGranted() {
        if (isSdkSupported()) {
            return super.isGranted();
        }
        return false;
    }

    @Override
    public final boolean shouldShowRationale() {
        if (isSdkSupported()) {
            return super.shouldShowRationale();
        }
        return false;
    }

    public final boolean isSdkSupported() {
        // targetSdk is static and filled lazily from the guard's context. With no context or
        // ApplicationInfo it stays 0 and is retried on the next call.
        if (targetSdk == 0) {
            Context c = guard.getContext(null);
            if (c != null) {
                ApplicationInfo in = c.getApplicationInfo();
                if (in != null) {
                    targetSdk = in.targetSdkVersion;
                }
            }
        }
        // For example, a device on 33 with targetSdk 30 and minSdk 31 gives false.
        return Build.VERSION.SDK_INT >= this.minSdk && targetSdk >= this.minSdk;
    }
}
