/*
 * Keeps speed-compile success and failure records per app version in the default PreferenceStore
 * and decides from them and the device whether a compile should run. Keys end in the app version
 * code, so a new version starts with keys that have not yet been written. recordFailure and
 * recordSuccess write the records, getFailedTimes reads the failure count, and shouldCompile
 * combines device checks with both values.
 */
package com.meituan.retail.common.android.speed;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.jetbrains.annotations.NotNull;

public final class CompileStats {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void recordFailure() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 3500597)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 3500597);
            return;
        }
        // Increments the stored count for the current version, for example from 2 to 3.
        int failedTime = getFailedTimes();
        PreferenceStore.getDefault().putInt(getFailedKey(), failedTime + 1);
    }

    public static void recordSuccess() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 14820503)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 14820503);
            return;
        }
        // Success is a single flag; nothing here clears it once set for this version.
        PreferenceStore.getDefault().putBoolean(getSuccessKey(), true);
    }

    /**
     * Returns true only when the device runs Android 10 or 11, its brand does not match the one
     * checked below, and this version has no recorded success and fewer than three failures.
     */
    public static boolean shouldCompile() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 6603026)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 6603026);
        }
        // 仅 Android 10-11 执行
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // The brand is lowercased before the exact comparison, so that brand is rejected in
            // any letter case.
            if (TextUtils.equals(AppUtil.getBrand(AppInitManager.getAppContext()).toLowerCase(), "oppo")) {
                return false;
            }
        } else {
            return false;
        }
        boolean hasSuccess;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 12394414)) {
            hasSuccess = (boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 12394414);
        } else {
            hasSuccess = PreferenceStore.getDefault().getBoolean(getSuccessKey(), false);
        }
        if (hasSuccess) {
            return false;
        }
        // With this limit a version gets at most three failed attempts: counts 0, 1 and 2 allow a
        // compile, while 3 and above do not.
        if (getFailedTimes() >= 3) {
            return false;
        }
        return true;
    }

    @NotNull
    public static String getFailedKey() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 5657980)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 5657980);
        }
        return "speed_compile_exec_faild_times_" + AppInitManager.getInstance().getAppVersionCode();
    }

    @NotNull
    public static String getSuccessKey() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 5649944)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 5649944);
        }
        return "speed_compile_exec_success_" + AppInitManager.getInstance().getAppVersionCode();
    }

    public static int getFailedTimes() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 5424355)) {
            return (int) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 5424355);
        }
        return PreferenceStore.getDefault().getInt(getFailedKey());
    }
}
